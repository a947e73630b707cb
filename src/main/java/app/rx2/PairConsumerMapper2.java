/*
 * Wraps one Function1 as both an RxJava Consumer and a Function over the same stored function;
 * accept discards the result, apply returns it.
 */
package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class PairConsumerMapper2 implements Function, Consumer {
    public final Function1 function;

    public PairConsumerMapper2(Function1 function) {
        this.function = function;
    }

    @Override
    public void accept(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        fn.invoke(obj);
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        // Null passes the cast; any non-Pair result throws ClassCastException.
        return (Pair) fn.invoke(obj);
    }
}

/*
 * Adapts a Kotlin Function1 to an RxJava Function that returns the invoked result cast to a kotlin
 * Pair.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class PairMapper implements Function {
    public final Function1 function;

    public PairMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        // A result other than a Pair throws ClassCastException; null passes through.
        return (Pair) fn.invoke(obj);
    }
}

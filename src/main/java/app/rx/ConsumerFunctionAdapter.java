/*
 * Adapts one Kotlin Function1 to RxJava. accept calls it and discards the result, while apply
 * calls it and casts the result to Long, so any other non-null result throws ClassCastException.
 */
package app.rx;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

import xl.Checks;

public final class ConsumerFunctionAdapter implements Consumer, Function {
    public final Function1 function;

    public ConsumerFunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public void accept(Object p) {
        Checks.checkNotNullParameter("$tmp0", function);
        function.invoke(p);
    }

    @Override
    public Object apply(Object p) {
        Checks.checkNotNullParameter("$tmp0", function);
        return (Long) function.invoke(p);
    }
}

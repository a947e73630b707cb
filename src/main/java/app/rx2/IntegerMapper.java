/*
 * Adapts a Kotlin Function1 to an RxJava Function that returns the invoked result cast to Integer.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class IntegerMapper implements Function {
    public final Function1 function;

    public IntegerMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        // Null passes the cast; any other non-Integer result throws ClassCastException.
        return (Integer) fn.invoke(obj);
    }
}

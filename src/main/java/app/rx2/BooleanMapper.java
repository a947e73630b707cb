/*
 * Adapts a Kotlin Function1 to an RxJava Function whose apply returns the invoked result as a
 * Boolean.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class BooleanMapper implements Function {
    public final Function1 function;

    public BooleanMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        // A result that is not a Boolean throws ClassCastException, while null passes the cast
        // unchanged.
        return (Boolean) fn.invoke(obj);
    }
}

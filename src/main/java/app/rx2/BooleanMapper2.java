/*
 * Wraps a Kotlin Function1 as an RxJava Function that invokes it once per call and yields its
 * result as a Boolean.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class BooleanMapper2 implements Function {
    public final Function1 function;

    public BooleanMapper2(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        // Null passes the cast; any non-Boolean result throws ClassCastException.
        return (Boolean) fn.invoke(obj);
    }
}

/*
 * Adapts a Kotlin Function1 to an RxJava Function whose apply returns the invoked result cast to
 * MappedResult.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import result.MappedResult;
import xl.Checks;

public final class SingleMapper implements Function {
    public final Function1 function;

    public SingleMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        // A result of another type throws ClassCastException, while null is returned as is.
        return (MappedResult) fn.invoke(obj);
    }
}

package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * The function's result must be a SingleSource or null, or the cast throws ClassCastException.
 */
public final class SingleSourceMapper3 implements Function {
    public final Function1 function;

    public SingleSourceMapper3(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (io.reactivex.SingleSource) fn.invoke(obj);
    }
}

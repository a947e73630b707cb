package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * The function's result must be a SingleSource or null, or the cast throws ClassCastException.
 */
public final class SingleSourceMapper3 implements Function {
    public final UnaryFunction function;

    public SingleSourceMapper3(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (io.reactivex.SingleSource) fn.invoke(obj);
    }
}

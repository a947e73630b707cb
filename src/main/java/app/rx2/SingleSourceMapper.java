package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * The function must return a SingleSource or null; any other type throws ClassCastException.
 */
public final class SingleSourceMapper implements Function {
    public final UnaryFunction function;

    public SingleSourceMapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (io.reactivex.SingleSource) fn.invoke(obj);
    }
}

package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * Requires the function to return a SingleSource or null; any other result throws ClassCastException.
 */
public final class ObservableSourceMapper implements Function {
    public final UnaryFunction function;

    public ObservableSourceMapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (io.reactivex.SingleSource) fn.invoke(obj);
    }
}

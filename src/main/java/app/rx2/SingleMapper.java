package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import result.MappedResult;
import xl.Checks;

/**
 * Requires a MappedResult or null from the function; any other type throws ClassCastException.
 */
public final class SingleMapper implements Function {
    public final UnaryFunction function;

    public SingleMapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (MappedResult) fn.invoke(obj);
    }
}

package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * Requires a Boolean or null from the function; other types throw ClassCastException.
 */
public final class BooleanMapper2 implements Function {
    public final UnaryFunction function;

    public BooleanMapper2(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (Boolean) fn.invoke(obj);
    }
}

package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * The function must return a Boolean or null, or the cast throws ClassCastException.
 */
public final class BooleanMapper implements Function {
    public final UnaryFunction function;

    public BooleanMapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (Boolean) fn.invoke(obj);
    }
}

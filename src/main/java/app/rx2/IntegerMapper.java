package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * The function must return an Integer or null; a Long or other type throws ClassCastException.
 */
public final class IntegerMapper implements Function {
    public final UnaryFunction function;

    public IntegerMapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (Integer) fn.invoke(obj);
    }
}

package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * The function must return a c0_2 or null, or this throws ClassCastException.
 */
public final class SingleSourceMapper2 implements Function {
    public final UnaryFunction function;

    public SingleSourceMapper2(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (io.reactivex.c0_2) fn.invoke(obj);
    }
}

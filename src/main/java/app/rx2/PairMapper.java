package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Pair;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * Rx Function that requires the function's result to be a Pair or null.
 */
public final class PairMapper implements Function {
    public final UnaryFunction function;

    public PairMapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (Pair) fn.invoke(obj);
    }
}

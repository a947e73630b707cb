package app.rx2;

import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * Rx Function whose result must be an CompletableSource or null; otherwise the cast throws.
 */
public final class ObservableMapper implements Function {
    public final UnaryFunction function;

    public ObservableMapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (io.reactivex.CompletableSource) fn.invoke(obj);
    }
}

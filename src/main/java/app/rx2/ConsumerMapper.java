package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * One wrapper usable as Consumer or Function. accept ignores the result, while apply requires an
 * CompletableSource or null.
 */
public final class ConsumerMapper implements Function, Consumer {
    public final UnaryFunction function;

    public ConsumerMapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public void accept(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        fn.invoke(obj);
    }

    @Override
    public final Object apply(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (io.reactivex.CompletableSource) fn.invoke(obj);
    }
}

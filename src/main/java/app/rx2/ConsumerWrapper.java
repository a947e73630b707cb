package app.rx2;

import io.reactivex.functions.Consumer;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * Forwards each item to the function and ignores what it returns.
 */
public final class ConsumerWrapper implements Consumer {
    public final UnaryFunction function;

    public ConsumerWrapper(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        fn.invoke(obj);
    }
}

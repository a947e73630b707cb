package app.rx2;

import io.reactivex.functions.Consumer;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * Passes each item to the function and drops whatever it returns.
 */
public final class FunctionConsumer implements Consumer {
    public final UnaryFunction function;

    public FunctionConsumer(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        UnaryFunction fn = function;
        Checks.checkNotNull("$tmp0", fn);
        fn.invoke(obj);
    }
}

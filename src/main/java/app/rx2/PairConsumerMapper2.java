package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Pair;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * accept runs the function and discards its result, while apply requires a Pair or null.
 */
public final class PairConsumerMapper2 implements Function, Consumer {
    public final UnaryFunction function;

    public PairConsumerMapper2(UnaryFunction function) {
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
        return (Pair) fn.invoke(obj);
    }
}

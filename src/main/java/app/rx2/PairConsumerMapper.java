package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;
import source.MappedSource;

/**
 * Consumer and Function over one UnaryFunction. accept discards the result; apply requires a
 * MappedSource or null.
 */
public final class PairConsumerMapper implements Consumer, Function {
    public final UnaryFunction function;

    public PairConsumerMapper(UnaryFunction function) {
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
        return (MappedSource) fn.invoke(obj);
    }
}

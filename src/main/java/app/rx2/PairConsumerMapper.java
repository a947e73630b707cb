package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;
import source.MappedSource;

/**
 * Consumer and Function over one Function1. accept discards the result; apply requires a
 * MappedSource or null.
 */
public final class PairConsumerMapper implements Consumer, Function {
    public final Function1 function;

    public PairConsumerMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public void accept(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        fn.invoke(obj);
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (MappedSource) fn.invoke(obj);
    }
}

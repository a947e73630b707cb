package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * One wrapper usable as Consumer or Function. accept ignores the result, while apply requires an
 * CompletableSource or null.
 */
public final class ConsumerMapper implements Function, Consumer {
    public final Function1 function;

    public ConsumerMapper(Function1 function) {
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
        return (io.reactivex.CompletableSource) fn.invoke(obj);
    }
}

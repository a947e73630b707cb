package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Rx Function whose result must be an CompletableSource or null; otherwise the cast throws.
 */
public final class ObservableMapper implements Function {
    public final Function1 function;

    public ObservableMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        return (io.reactivex.CompletableSource) fn.invoke(obj);
    }
}

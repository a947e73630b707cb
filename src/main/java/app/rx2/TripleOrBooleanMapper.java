package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Adapts a Function1 to an Rx Function. The kind set at construction picks which type the
 * result is cast to.
 */
public final class TripleOrBooleanMapper implements Function {
    public final int kind;
    public final Function1 function;

    public TripleOrBooleanMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Triple) fn.invoke(obj);
            }
            // Every kind other than 0 lands here, so the function must return a Boolean or null,
            // or the cast throws ClassCastException.
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Boolean) fn.invoke(obj);
            }
        }
    }
}

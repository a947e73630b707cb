package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Adapts a Function1 to an Rx Function that returns a Pair for kind 0 and a String otherwise.
 */
public final class PairOrStringMapper implements Function {
    public final int kind;
    public final Function1 function;

    public PairOrStringMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Pair) fn.invoke(obj);
            }
            // Negative or unexpected kinds also land here, so they must yield a String.
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (String) fn.invoke(obj);
            }
        }
    }
}

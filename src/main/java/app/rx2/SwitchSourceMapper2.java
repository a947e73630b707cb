package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Kind 0 casts the result to CompletableSource, kind 1 to Pair, and any other kind to MaybeSource.
 */
public final class SwitchSourceMapper2 implements Function {
    public final int kind;
    public final Function1 function;

    public SwitchSourceMapper2(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.CompletableSource) fn.invoke(obj);
            }
            case 1: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Pair) fn.invoke(obj);
            }
            // Kinds 2 and up, and negative kinds, all land here, so they must yield an MaybeSource or
            // null.
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.MaybeSource) fn.invoke(obj);
            }
        }
    }
}

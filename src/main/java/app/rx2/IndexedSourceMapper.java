/*
 * Adapts a Function1 to an RxJava Function whose required result type depends on the kind chosen
 * at construction; apply checks the function, invokes it once and casts.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Kinds 0 and 1 behave identically and both yield SingleSource. Kind 2 yields a Triple, and any other kind
 * a Pair.
 */
public final class IndexedSourceMapper implements Function {
    public final int kind;
    public final Function1 function;

    /**
     * Kind is not validated, so any value other than 0, 1 or 2 reaches the default branch.
     */
    public IndexedSourceMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // With kind 2, a function returning a Triple passes through. With kind 5, the same Triple
        // hits the default Pair cast and throws ClassCastException.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
            case 1: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
            case 2: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Triple) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Pair) fn.invoke(obj);
            }
        }
    }
}

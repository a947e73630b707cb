/*
 * Adapts a Kotlin Function1 to an RxJava Function whose expected result type is chosen by the kind
 * stored at construction. apply checks the stored function, invokes it exactly once with the item
 * and casts before returning.
 */
package app.rx2;

import io.reactivex.functions.Function;
import java.util.List;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Kind selects the cast applied to the result: kinds 0 to 2 give SingleSource, 3 gives a List, 4 a
 * Boolean, and anything else CompletableSource.
 */
public final class SwitchSourceMapper implements Function {
    public final int kind;
    public final Function1 function;

    /**
     * Kind is not validated, so values below 0 or above 4 are accepted and handled by the default
     * branch.
     */
    public SwitchSourceMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 0, 1 and 2 run identical steps. For example, kind 3 with a function returning a
        // List passes, while kind 6 with that same List throws ClassCastException at the
        // CompletableSource cast.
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
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
            case 3: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (List) fn.invoke(obj);
            }
            case 4: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                // The Boolean is returned as an Object without unboxing, so a null result is
                // returned as null rather than throwing.
                return (Boolean) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.CompletableSource) fn.invoke(obj);
            }
        }
    }
}

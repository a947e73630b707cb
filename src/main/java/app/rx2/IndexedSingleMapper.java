/*
 * Wraps one Function1 so the same object can serve as an RxJava Consumer and as a Function. Kind
 * is fixed at construction and switched on in both methods, yet each branch pair runs the same
 * steps.
 */
package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class IndexedSingleMapper implements Function, Consumer {
    public final int kind;
    public final Function1 function;

    /**
     * The constructor does no range check, so any int is accepted and values other than 0 reach
     * the default branches.
     */
    public IndexedSingleMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public void accept(Object obj) {
        // With kind 0 or, say, kind 7, the function is checked and then invoked exactly once with
        // the item.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                fn.invoke(obj);
                return;
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                fn.invoke(obj);
                return;
            }
        }
    }

    /**
     * apply requires a SingleSource or null for every kind, and another type throws ClassCastException.
     * accept drops the result.
     */
    @Override
    public final Object apply(Object obj) {
        // Case 0 and default perform the same cast, so the result type does not vary with kind.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
        }
    }
}

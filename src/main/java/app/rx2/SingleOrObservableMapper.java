/*
 * Adapts a Kotlin Function1 to an RxJava Function; apply checks the stored function, invokes it
 * once with the item and casts the result by kind.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Kind 0 requires a SingleSource from the function, and any other kind requires an ObservableSource.
 */
public final class SingleOrObservableMapper implements Function {
    public final int kind;
    public final Function1 function;

    public SingleOrObservableMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind is not range-checked: kind 1, kind 9 and kind -1 all take the default branch, and a
        // function returning a SingleSource there throws ClassCastException unless that object
        // also implements ObservableSource.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.ObservableSource) fn.invoke(obj);
            }
        }
    }
}

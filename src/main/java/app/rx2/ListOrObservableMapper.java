/*
 * Adapts a Kotlin Function1 to an RxJava Function and casts the invoked result according to the
 * kind fixed at construction.
 */
package app.rx2;

import io.reactivex.functions.Function;
import java.util.List;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Kind 0 requires a List from the function, and any other kind requires an ObservableSource; anything else throws
 * ClassCastException.
 */
public final class ListOrObservableMapper implements Function {
    public final int kind;
    public final Function1 function;

    public ListOrObservableMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // For example, kind 0 with a function returning an ArrayList passes the List cast, whereas
        // kind 3 with that same function throws, because ArrayList is not an ObservableSource.
        // Null passes both casts.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (List) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.ObservableSource) fn.invoke(obj);
            }
        }
    }
}

/*
 * Adapts a Kotlin Function1 to an RxJava Function; apply checks the stored function, invokes it
 * once with the item and casts by kind.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Kind 0 casts the function's result to MaybeSource, and any other kind casts it to CompletableSource.
 */
public final class SourceOrObservableMapper implements Function {
    public final int kind;
    public final Function1 function;

    public SourceOrObservableMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // For example, kind 2 with a function returning a MaybeSource throws ClassCastException
        // unless that object is also a CompletableSource, and null passes either cast.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.MaybeSource) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.CompletableSource) fn.invoke(obj);
            }
        }
    }
}

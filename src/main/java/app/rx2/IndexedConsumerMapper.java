package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Usable as both Consumer and Function around one Function1. Kind only changes what apply
 * casts to.
 */
public final class IndexedConsumerMapper implements Function, Consumer {
    public final int kind;
    public final Function1 function;

    public IndexedConsumerMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    /**
     * All three branches are identical, so accept does the same thing for every kind and discards
     * the function's return value.
     */
    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                fn.invoke(obj);
                return;
            }
            case 1: {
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
     * Kind 0 must yield an CompletableSource and every other kind a Pair. A result of another type throws
     * ClassCastException.
     */
    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.CompletableSource) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Pair) fn.invoke(obj);
            }
        }
    }
}

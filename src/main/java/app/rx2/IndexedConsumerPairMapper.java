/*
 * Wraps one Function1 as both an RxJava Consumer and a Function; kind matters only to apply, where
 * it picks the type the result is cast to.
 */
package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class IndexedConsumerPairMapper implements Consumer, Function {
    public final int kind;
    public final Function1 function;

    public IndexedConsumerPairMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public void accept(Object obj) {
        // Both branches are the same, so any kind invokes the function once and discards its
        // return value.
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

    @Override
    public final Object apply(Object obj) {
        // Kind 0 casts the result to Integer, and every other kind, negative ones included, casts
        // it to Pair. For example, with kind 1, a function returning an Integer throws
        // ClassCastException, while null passes either cast.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Integer) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Pair) fn.invoke(obj);
            }
        }
    }
}

/*
 * Adapts a Function1 to an RxJava Function whose result is cast to Integer or to Pair depending on
 * the kind stored at construction.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class IntegerOrPairMapper implements Function {
    public final int kind;
    public final Function1 function;

    public IntegerOrPairMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // Only kind 0 expects an Integer; kind 1, kind -1 and every other value expect a Pair, and
        // a mismatch throws ClassCastException.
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

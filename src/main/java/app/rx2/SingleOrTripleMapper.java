/*
 * Adapts a Function1 to an RxJava Function, casting the invoked result to MappedResult for kind 0
 * and to Triple for every other kind.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import result.MappedResult;
import xl.Checks;

public final class SingleOrTripleMapper implements Function {
    public final int kind;
    public final Function1 function;

    public SingleOrTripleMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // For example, kind 1 with a function returning a MappedResult throws ClassCastException,
        // while null passes both casts.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (MappedResult) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Triple) fn.invoke(obj);
            }
        }
    }
}

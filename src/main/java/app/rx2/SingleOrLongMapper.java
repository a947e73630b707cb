/*
 * Adapts a Function1 to an RxJava Function, casting the result to MappedResult or Long according
 * to the kind fixed at construction.
 */
package app.rx2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import result.MappedResult;
import xl.Checks;

public final class SingleOrLongMapper implements Function {
    public final int kind;
    public final Function1 function;

    public SingleOrLongMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 expects a MappedResult; any other kind expects a Long, so a result of the other
        // type throws ClassCastException.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (MappedResult) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (Long) fn.invoke(obj);
            }
        }
    }
}

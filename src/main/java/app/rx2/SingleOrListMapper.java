package app.rx2;

import io.reactivex.functions.Function;
import java.util.List;
import kotlin.jvm.functions.Function1;
import xl.Checks;

/**
 * Adapts a Function1 to an Rx Function. Kind 0 casts the result to SingleSource, and any other kind
 * casts it to List.
 */
public final class SingleOrListMapper implements Function {
    public final int kind;
    public final Function1 function;

    public SingleOrListMapper(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                // A result of another type throws ClassCastException here. A null result passes
                // the cast and is returned.
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (List) fn.invoke(obj);
            }
        }
    }
}

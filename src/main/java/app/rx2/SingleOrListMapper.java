package app.rx2;

import io.reactivex.functions.Function;
import java.util.List;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * Adapts a UnaryFunction to an Rx Function. Kind 0 casts the result to SingleSource, and any other kind
 * casts it to List.
 */
public final class SingleOrListMapper implements Function {
    public final int kind;
    public final UnaryFunction function;

    public SingleOrListMapper(int kind, UnaryFunction function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                UnaryFunction fn = function;
                Checks.checkNotNull("$tmp0", fn);
                // A result of another type throws ClassCastException here. A null result passes
                // the cast and is returned.
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
            default: {
                UnaryFunction fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (List) fn.invoke(obj);
            }
        }
    }
}

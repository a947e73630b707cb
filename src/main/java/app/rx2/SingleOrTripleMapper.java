package app.rx2;

import io.reactivex.functions.Function;
import kotlin.Triple;
import lambda.UnaryFunction;
import result.MappedResult;
import xl.Checks;

/**
 * Kind 0 expects a MappedResult from the function, and every other kind expects a Triple.
 */
public final class SingleOrTripleMapper implements Function {
    public final int kind;
    public final UnaryFunction function;

    public SingleOrTripleMapper(int kind, UnaryFunction function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                UnaryFunction fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (MappedResult) fn.invoke(obj);
            }
            default: {
                UnaryFunction fn = function;
                Checks.checkNotNull("$tmp0", fn);
                // A result of another type throws ClassCastException here; null is returned
                // unchanged.
                return (Triple) fn.invoke(obj);
            }
        }
    }
}

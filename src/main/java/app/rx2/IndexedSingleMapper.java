package app.rx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import lambda.UnaryFunction;
import xl.Checks;

/**
 * Every kind runs identical code in both methods, so kind changes nothing in this class.
 */
public final class IndexedSingleMapper implements Function, Consumer {
    public final int kind;
    public final UnaryFunction function;

    public IndexedSingleMapper(int kind, UnaryFunction function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 0: {
                UnaryFunction fn = function;
                Checks.checkNotNull("$tmp0", fn);
                fn.invoke(obj);
                return;
            }
            default: {
                UnaryFunction fn = function;
                Checks.checkNotNull("$tmp0", fn);
                fn.invoke(obj);
                return;
            }
        }
    }

    /**
     * apply requires a SingleSource or null for every kind, and another type throws ClassCastException.
     * accept drops the result.
     */
    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0: {
                UnaryFunction fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
            default: {
                UnaryFunction fn = function;
                Checks.checkNotNull("$tmp0", fn);
                return (io.reactivex.SingleSource) fn.invoke(obj);
            }
        }
    }
}

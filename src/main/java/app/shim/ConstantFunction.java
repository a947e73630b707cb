/*
 * A function that ignores its input and always returns the Maybe given at construction, so every
 * element maps to that same source.
 */
package app.shim;

public final class ConstantFunction implements io.reactivex.functions.Function {
    public final io.reactivex.Maybe maybe;

    public ConstantFunction(io.reactivex.internal.operators.maybe.MaybeFromCallable source) {
        this.maybe = source;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return this.maybe;
    }
}

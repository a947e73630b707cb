package app.shim;

/**
 * Ignores its input and always returns the Maybe given at construction.
 */
public final class ConstantFunction implements io.reactivex.functions.o_2 {
    public final io.reactivex.l_2 maybe;

    public ConstantFunction(io.reactivex.internal.operators.maybe.f_2 source) {
        this.maybe = source;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return this.maybe;
    }
}

package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/** A RxJava function that returns the {@code kotlin.Pair} produced by the given function. */
public final class PairFunction<T, R> implements Function<T, R> {

    public final Function1<T, R> function;

    public PairFunction(Function1<T, R> function) { this.function = function; }

    @Override
    public final R apply(final T t) {
        // Passes each value to the lambda and returns its result with no checks or conversion.
        return function.invoke(t);
    }
}

package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, created from a lambda, taking a {@link T} and producing the lambda's
 * {@code kotlin.Pair} result.
 */
public final class PairCastFunction<T, U, R> implements Function<T, U>  {

    public final Function1<T, U> function;

    public PairCastFunction(final Function1<T, U> function) { this.function = function; }

    @Override
    public final U apply(final T t) {
        // No cast or conversion happens here despite the name; the lambda's result is returned as
        // its declared type U.
        return function.invoke(t);
    }
}

package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, created from a lambda, taking a {@link T} and producing the lambda's
 * {@code kotlin.Pair} result.
 */
public final class PairSelector<T, L> implements Function<T, L> {

    public final Function1<T, L> function;
    public PairSelector(final Function1<T, L> function) {
        super();
        this.function = function;
    }

    @Override
    public final L apply(T t) {
        // Calls the lambda once per value and returns its result; the input is not inspected here.
        return function.invoke(t);
    }
}

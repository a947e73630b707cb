package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/** A RxJava function, created from a lambda, taking a {@link T} and producing a {@link Long}. */
public final class LongFunction<T> implements Function<T, Long> {

    public final Function1<T, Long> function;

    public LongFunction(Function1<T, Long> function) { this.function = function; }

    @Override
    public final Long apply(final T t) {
        // The lambda's boxed Long is returned as is, so a null result is passed on.
        return function.invoke(t);
    }
}

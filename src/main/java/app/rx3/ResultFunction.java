package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/** A RxJava function, created from a lambda, taking a {@link T} and producing the lambda's result. */
public final class ResultFunction<T, R> implements Function<T, R> {

    public final Function1<? super T, ? extends R> function;

    public ResultFunction(final Function1<? super T, ? extends R> function) { this.function = function; }

    @Override
    public final R apply(final T t) {
        // Returns the lambda's result unchanged; exceptions thrown by the lambda propagate to the
        // caller.
        return function.invoke(t);
    }
}

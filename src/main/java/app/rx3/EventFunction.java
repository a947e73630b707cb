package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, created from a lambda, taking a {@link T} and producing the lambda's
 * {@code com.welredor.android.event.d_2.a_2} result.
 */
public final class EventFunction<T, R> implements Function<T, com.welredor.android.event.d_2.a_2> {

    public final Function1<T, com.welredor.android.event.d_2.a_2> function;

    public EventFunction(final Function1<T, com.welredor.android.event.d_2.a_2> function) { this.function = function; }

    @Override
    public final com.welredor.android.event.d_2.a_2 apply(final T t) {
        // Returns the lambda's result as is, with no null check; the input reaches the lambda
        // untouched.
        return function.invoke(t);
    }
}

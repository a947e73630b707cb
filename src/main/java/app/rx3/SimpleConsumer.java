package app.rx3;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/** A RxJava consumer, built from a lambda, that passes each value to the lambda. */
public final class SimpleConsumer<T> implements Consumer<T> {

    public final Function1<T, ?> function;
    public SimpleConsumer(final Function1<T, ?> function) { this.function = function; }

    @Override
    public final void accept(final T t) {
        // Calls the lambda for its side effects; its return value is dropped.
        function.invoke(t);
    }
}

package app.rx3;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/** A RxJava consumer, created from a lambda, that passes each value to the lambda. */
public final class ValueConsumer<T> implements Consumer<T> {

    public final Function1<T, ?> function;

    public ValueConsumer(final Function1<T, ?> function) {
        super();
        this.function = function;
    }

    @Override
    public final void accept(final T t) {
        // Whatever the lambda returns is dropped; exceptions from it propagate out of accept.
        function.invoke(t);
    }
}

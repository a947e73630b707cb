package app.rx3;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/** A RxJava consumer, created from a lambda, that passes each value to the lambda. */
public final class FunctionConsumer<T> implements Consumer<T> {

    public final Function1<T, ?> function;

    public FunctionConsumer(final Function1<T, ?> function) { this.function = function; }

    @Override
    public final void accept(final T t) {
        // The lambda's return value is discarded; only its side effects matter here.
        function.invoke(t);
    }
}

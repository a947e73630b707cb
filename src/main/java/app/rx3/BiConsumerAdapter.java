package app.rx3;

import io.reactivex.functions.BiConsumer;

import kotlin.jvm.functions.Function2;

/** A RxJava BiConsumer, built from a lambda, that passes both values to the lambda. */
public final class BiConsumerAdapter<T, U, R> implements BiConsumer<U, R> {

    public final Function2<? super U, ? super R, ?> function;

    public BiConsumerAdapter(final Function2<? super U, ? super R, ?> function) { this.function = function; }

    @Override
    public final void accept(final U u, final R r) {
        // Passes both values in the order received and drops the lambda's return value.
        function.invoke(u, r);
    }
}

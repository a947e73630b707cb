package app.rx3;

import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava consumer/function, created from a lambda, that returns the lambda's {@link List}
 * result or consumes a value by calling the lambda.
 */
public final class ListConsumerFunction<T> implements Function<T, List<?>>, Consumer<T> {

    public final Function1<? super T, ? extends List<?>> function;

    public ListConsumerFunction(Function1<? super T, ? extends List<?>> function) { this.function = function; }

    @Override
    public List<?> apply(final T t) {
        return function.invoke(t);
    }

    @Override
    public void accept(final T t) {
        // accept runs the same lambda as apply and discards its list, so the lambda's side effects
        // happen in both uses.
        function.invoke(t);
    }
}

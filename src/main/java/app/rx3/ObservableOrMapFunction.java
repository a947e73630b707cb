package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, constructed from a lambda, returning the lambda's result: a {@code c0_2}
 * for tag 0, an {@code e_2} for tag 1, a {@code u} for tag 2, otherwise a {@link java.util.Map}.
 */
public final class ObservableOrMapFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public ObservableOrMapFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(final T t) {
    // All four branches make the identical call, so tags 0, 1 and 2 and any other value behave the
    // same. The result type comes from the lambda alone.
    switch (this.tag) {
            case 0: {
                return function.invoke(t);
            }
            case 1: {
                return function.invoke(t);
            }
            case 2: {
                return function.invoke(t);
            }
            default: {
                return function.invoke(t);
            }
        }
    }
}

package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, constructed from a lambda, returning the lambda's result: a {@code u} for
 * tag 0, otherwise a {@code c0_2}.
 */
public final class ObservableOrSingleMapper<T, R> implements Function<T, R> {

    public final Function1<? super T, ? extends R> function;
    public final int tag;

    public ObservableOrSingleMapper(final int t, final Function1<? super T, ? extends R> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final R apply(final T t) {
        // Both branches invoke the lambda the same way. Any tag, listed or not, returns the
        // lambda's result unchanged.
        switch (this.tag) {
            case 0: {
                return function.invoke(t);
            }
            default: {
                return function.invoke(t);
            }
        }
    }
}

package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, constructed from a lambda, returning the lambda's result: an {@link Integer}
 * for tag 0, otherwise a {@code u}.
 */
public final class IntegerOrObservableFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public IntegerOrObservableFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(final T t) {
    // Whatever the tag, the lambda is invoked the same way. Tag 0 and the default differ only in
    // the result type the caller expects.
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

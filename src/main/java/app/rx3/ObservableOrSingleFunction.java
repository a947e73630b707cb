package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, constructed from a lambda, returning the lambda's result: an {@code e_2}
 * for tag 0, otherwise an {@code n_2}.
 */
public final class ObservableOrSingleFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public ObservableOrSingleFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(final T t) {
        // Every tag reaches the same lambda call. The tag does not select behavior, and the result
        // type is whatever the lambda returns.
        switch (this.tag) {
            case 0: {
                return (U) function.invoke(t);
            }
            default: {
                return (U) function.invoke(t);
            }
        }
    }
}

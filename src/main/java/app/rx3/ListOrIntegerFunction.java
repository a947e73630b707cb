package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, constructed from a lambda, returning the lambda's result: a {@link
 * java.util.List} for tag 0, otherwise an {@link Integer}.
 */
public final class ListOrIntegerFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public ListOrIntegerFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(final T t) {
    // Both branches are identical. The cast to U is unchecked and erased, so a mismatched result
    // surfaces only where the caller uses it.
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

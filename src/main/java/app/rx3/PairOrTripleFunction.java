package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, constructed from a lambda, returning the lambda's result: a {@code
 * kotlin.Pair} for tag 0, otherwise a {@code kotlin.Triple}.
 */
public final class PairOrTripleFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public PairOrTripleFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(final T t) {
        // Both branches run the same call. The cast to U is unchecked and erased, so a wrong
        // result type fails only where the value is later used.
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

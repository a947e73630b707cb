package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, constructed from a lambda, returning the lambda's result: a {@link
 * kotlin.Triple} for tag 0, otherwise a {@link java.util.List}.
 */
public final class TripleOrListFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public TripleOrListFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(final T t) {
    // Both branches make the same call, so the tag changes nothing at run time. Any tag other than
    // 0 takes default, and the result type depends only on the lambda.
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

package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, created from a lambda, returning the lambda's result: a model for tag 0,
 * otherwise a {@link java.util.Map}.
 */
public final class ModelOrMapFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public ModelOrMapFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(final T t) {
    // Tag 0 and the default branch make the same call, so unknown tags are handled exactly like
    // the listed one.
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

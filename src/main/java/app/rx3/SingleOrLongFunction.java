package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, constructed from a lambda, returning the lambda's result: an {@code n_2}
 * for tag 0, otherwise a {@link Long}.
 */
public final class SingleOrLongFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public SingleOrLongFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(T t) {
        // Tag 0 and all other values run the identical call, so changing the tag never changes
        // what apply returns.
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

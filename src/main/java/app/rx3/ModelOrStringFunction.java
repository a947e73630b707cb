package app.rx3;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * A RxJava function, created from a lambda, returning the lambda's result: a model for tag 0,
 * otherwise a {@link String}.
 */
public final class ModelOrStringFunction<T, U, R> implements Function<T, U> {

    public final Function1<? super T, ? extends U> function;
    public final int tag;

    public ModelOrStringFunction(final int t, final Function1<? super T, ? extends U> fun) {
        super();
        tag = t;
        function = fun;
    }

    @Override
    public final U apply(final T t) {
        // The tag picks a branch, but both branches invoke the lambda identically, so any tag
        // value behaves the same way.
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

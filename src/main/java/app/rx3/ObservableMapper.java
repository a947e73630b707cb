package app.rx3;

import io.reactivex.functions.Function;
import io.reactivex.u;

import kotlin.jvm.functions.Function1;

/** A RxJava function that returns the {@code u} produced by the given function. */
public final class ObservableMapper<T, R> implements Function<T, u> {

    public final Function1<? super T, ? extends u> mapper;

    public ObservableMapper(Function1<? super T, ? extends u> mapper) {
        this.mapper = mapper;
    }

    @Override
    public final u apply(T t) {
        // Returns the lambda's result unchanged; any exception from the lambda propagates out of
        // apply.
        return mapper.invoke(t);
    }
}

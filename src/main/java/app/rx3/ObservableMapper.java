package app.rx3;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import kotlin.jvm.functions.Function1;

/** A RxJava function that returns the {@code ObservableSource} produced by the given function. */
public final class ObservableMapper<T, R> implements Function<T, ObservableSource> {

    public final Function1<? super T, ? extends ObservableSource> mapper;

    public ObservableMapper(Function1<? super T, ? extends ObservableSource> mapper) {
        this.mapper = mapper;
    }

    @Override
    public final ObservableSource apply(T t) {
        // Returns the lambda's result unchanged; any exception from the lambda propagates out of
        // apply.
        return mapper.invoke(t);
    }
}

package app.rx3;

import java.util.concurrent.Callable;

import io.reactivex.SingleSource;

import lambdas.Supplier;

/** A Callable that returns the {@code SingleSource} created by the given source function. */
public final class SourceCallable<R> implements Callable<SingleSource> {

    public final Supplier<? extends SingleSource> source;

    public SourceCallable(Supplier<? extends SingleSource> source) { this.source = source; }

    @Override
    public final SingleSource call() {
        // The supplier runs on every call, not once at construction, so each call may yield a new
        // SingleSource.
        return source.invoke();
    }
}

package app.rx3;

import java.util.concurrent.Callable;

import io.reactivex.c0_2;

import lambdas.Supplier;

/** A Callable that returns the {@code c0_2} created by the given source function. */
public final class SourceCallable<R> implements Callable<c0_2> {

    public final Supplier<? extends c0_2> source;

    public SourceCallable(Supplier<? extends c0_2> source) { this.source = source; }

    @Override
    public final c0_2 call() {
        // The supplier runs on every call, not once at construction, so each call may yield a new
        // c0_2.
        return source.invoke();
    }
}

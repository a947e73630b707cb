/*
 * Creates threads through the platform default factory, wraps each runnable in a RunnableWrapper,
 * and renames each thread with the given name plus a bracketed counter.
 */
package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.RunnableWrapper;

/** Thread factory that names each thread with the specified name and an incrementing counter. */
public final class CountingThreadFactory implements ThreadFactory {

    public final AtomicInteger counter = new AtomicInteger();
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public CountingThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        Thread thread = defaultFactory.newThread(new RunnableWrapper(runnable));
        // The counter starts at zero and getAndIncrement is atomic, so with the name "io" the
        // threads become "io[0]", "io[1]", and so on, without repeats across threads.
        thread.setName(threadName + "[" + counter.getAndIncrement() + "]");
        return thread;
    }
}

/*
 * Creates threads through the platform default factory, wraps each runnable in a RunnableWrapper,
 * and gives every thread the same fixed name.
 */
package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tasks.RunnableWrapper;

/** Thread factory that creates threads with specified name. */
public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        Thread thread = defaultFactory.newThread(new RunnableWrapper(runnable));
        // No counter is appended, so all threads from one factory carry an identical name.
        thread.setName(threadName);
        return thread;
    }
}

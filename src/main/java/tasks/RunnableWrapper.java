package tasks;

import android.os.Process;

/** Runs the wrapped runnable at the default thread priority (for the thread factories' threads). */
public final class RunnableWrapper implements Runnable {

    private final Runnable runnable;

    public RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        runnable.run();
    }
}

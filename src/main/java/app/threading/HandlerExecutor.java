package app.threading;

import android.os.Looper;

import java.util.concurrent.Executor;

import handler.LooperHandler;

/** Executor that posts tasks to a handler bound to the given {@link Looper}. */
public final class HandlerExecutor implements Executor {
    public final LooperHandler handler;

    public HandlerExecutor(Looper looper) {
        // One handler is created per executor, bound to the given looper, and every command is
        // posted to it.
        handler = new LooperHandler(looper);
    }

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}

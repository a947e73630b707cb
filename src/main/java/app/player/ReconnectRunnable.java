package app.player;

import com.renvolia.framework.player.ExoStreamingBinder;

/**
 * Reconnect thread of the live binder: waits a second per attempt so far, then resolves the stream
 * URL again unless a stop came in meanwhile.
 */
public final class ReconnectRunnable implements Runnable
{
    public final ExoStreamingBinder binder;

    public ReconnectRunnable(ExoStreamingBinder binder)
    {
        this.binder = binder;
    }

    @Override
    public void run()
    {
        binder.connectThread = Thread.currentThread();
        try
        {
            Thread.sleep(1000L * Math.max(1, binder.reconnectAttempts));
        } catch (InterruptedException e)
        {
            return;
        }
        if (binder.connectThread != Thread.currentThread() || binder.stopRequested) return;
        new UrlResolver(binder).run();
    }
}

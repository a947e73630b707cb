package app.player;

import com.renvolia.framework.player.ExoStreamingBinder;

/**
 * Connect thread of the live binder: records the stream URL, then resolves and decorates it, which
 * ends in the binder's onUrlReady or onUrlError.
 */
public final class StreamConnectRunnable implements Runnable
{
    public final ExoStreamingBinder binder;
    public final String url;

    public StreamConnectRunnable(ExoStreamingBinder binder, String url)
    {
        this.binder = binder;
        this.url = url;
    }

    @Override
    public void run()
    {
        binder.connectThread = Thread.currentThread();
        if (url != null) binder.streamUrl = url;
        binder.stopRequested = false;
        binder.playing = true;
        new UrlResolver(binder).run();
    }
}

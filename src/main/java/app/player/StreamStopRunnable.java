package app.player;

import com.renvolia.framework.player.ExoStreamingBinder;

/**
 * Stops the live player on the main thread (stop and suspend); the player stays built for the next
 * stream.
 */
public final class StreamStopRunnable implements Runnable
{
    public final ExoStreamingBinder binder;

    public StreamStopRunnable(ExoStreamingBinder binder)
    {
        this.binder = binder;
    }

    @Override
    public void run()
    {
        if (binder.player != null)
        {
            binder.player.setPlayWhenReady(false);
            binder.player.stop();
            binder.player.setVolume(1f);
        }
    }
}

package app.player;

import com.renvolia.framework.player.ExoStreamingBinder;

/**
 * Sets the live player's volume on the main thread: 0 mutes a paused stream, 1 brings it back.
 */
public final class StreamVolumeRunnable implements Runnable
{
    public final ExoStreamingBinder binder;
    public final float volume;

    public StreamVolumeRunnable(ExoStreamingBinder binder, float volume)
    {
        this.binder = binder;
        this.volume = volume;
    }

    @Override
    public void run()
    {
        if (binder.player != null) binder.player.setVolume(volume);
    }
}

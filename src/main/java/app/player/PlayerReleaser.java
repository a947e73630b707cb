/*
 * Stops the streaming binder's ExoPlayer if it is streaming, releases it and sets the field to
 * null, so later tasks see no player.
 */
package app.player;

import com.renvolia.framework.player.ExoStreamingBinder;

public final class PlayerReleaser implements Runnable
{
    public final ExoStreamingBinder player;

    public PlayerReleaser(ExoStreamingBinder player)
    {
        this.player = player;
    }

    @Override
    public void run()
    {
        if (player.player != null)
        {
            if (player.isStreaming()) player.player.stop();
            player.player.release();
            player.player = null;
        }
    }
}

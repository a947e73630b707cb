/*
 * Attaches a media source to the streaming binder's existing ExoPlayer, registers the listeners
 * and starts preparing with play-when-ready on, so audio begins once enough is buffered. Does
 * nothing once the player has been released to null.
 */
package app.player;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.renvolia.framework.player.ExoStreamingBinder;

public final class PlayerPreparer implements Runnable
{
    public final ExoStreamingBinder player;
    public final MediaSource mediaSource;

    public PlayerPreparer(ExoStreamingBinder player, BaseMediaSource mediaSource)
    {
        this.player = player;
        this.mediaSource = mediaSource;
    }

    @Override
    public void run()
    {
        if (player.player != null)
        {
            // Load events from the source are delivered on the binder's mainHandler.
            mediaSource.addEventListener(player.mainHandler, player.loadListener);
            player.player.addListener(player);
            player.player.setPlayWhenReady(true);
            player.player.setMediaSource(mediaSource);
            player.player.prepare();
            player.needsUpdate = false;
        }
    }
}

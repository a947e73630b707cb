/*
 * Applies the on-demand binder's play intent to its ExoPlayer and seeks to a fixed position; both
 * are skipped when no player exists.
 */
package app.player;

import com.renvolia.framework.player.OnDemandExoBinder;

public final class PlayerStateUpdater implements Runnable
{
    public final OnDemandExoBinder player;
    public final int seekPosition;

    public PlayerStateUpdater(OnDemandExoBinder player, int seekPosition)
    {
        this.player = player;
        this.seekPosition = seekPosition;
    }

    @Override
    public void run()
    {
        if (player.player != null)
        {
            player.player.setPlayWhenReady(player.playWhenReady && !player.paused);
            // seekPosition is in milliseconds, as seekTo expects.
            player.player.seekTo(seekPosition);
        }
    }
}

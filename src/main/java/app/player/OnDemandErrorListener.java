/*
 * On an error from the binder's current on-demand player, clears its source, releases the player
 * and reports playback finished; errors from other players are left alone.
 */
package app.player;

import android.media.MediaPlayer;

import com.renvolia.framework.player.OnDemandServiceBinder;

import logging.Logger;

public final class OnDemandErrorListener implements MediaPlayer.OnErrorListener
{
    public final OnDemandServiceBinder service;

    public OnDemandErrorListener(OnDemandServiceBinder service)
    {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        if (mp == service.onDemandPlayer)
        {
            Logger.log("onError [" + what + "] with extra [" + extra + "]");
            service.onDemandSource = null;
            service.releasePlayer();
            service.onPlaybackFinished();
        }
        // Returns false in every case, so no error is ever marked handled.
        return false;
    }
}

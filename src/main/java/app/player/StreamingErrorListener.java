/*
 * On an error from the streaming binder's current MediaPlayer, clears the stream source, releases
 * the player and reports the stream finished, without restarting. Errors from other players are
 * ignored, and every case returns false.
 */
package app.player;

import android.media.MediaPlayer;

import com.renvolia.framework.player.StreamingServiceBinder;

import logging.Logger;

public final class StreamingErrorListener implements MediaPlayer.OnErrorListener
{
    public final StreamingServiceBinder service;

    public StreamingErrorListener(StreamingServiceBinder service)
    {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        if (mp == service.mediaPlayer)
        {
            Logger.log("onError [" + what + "] with extra [" + extra + "]");
            service.streamSource = null;
            service.releaseStreamPlayer();
            service.onStreamFinished();
        }
        return false;
    }
}

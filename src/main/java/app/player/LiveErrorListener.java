/*
 * Handles errors from the live MediaPlayer: the (1,-110) case is skipped, and any other error is
 * flagged and the stream restarted; errors from other players are ignored.
 */
package app.player;

import android.media.MediaPlayer;

import com.renvolia.framework.player.MediaPlayerStreamingBinder;

import logging.Logger;

public final class LiveErrorListener implements MediaPlayer.OnErrorListener
{
    public final MediaPlayerStreamingBinder service;

    public LiveErrorListener(MediaPlayerStreamingBinder service)
    {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        if (mp == service.mediaPlayer)
        {
            Logger.log("onError [" + what + "] with extra [" + extra + "]");
            // Only the (1,-110) timeout is ignored. Returning true marks the error handled, so
            // neither completion nor restart follows.
            if (what == 1 && extra == -110)
            {
                Logger.log("Ignore Error(1,-110)");
                return true;
            } else
            {
                // Set before the restart so that StreamingCompletionListener does not restart a
                // second time, since MediaPlayer calls the completion listener after an error it
                // was not told was handled.
                service.errorOccurred = true;
                service.restartStream();
            }
        }
        return false;
    }
}

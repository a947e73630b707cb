/*
 * When the current stream player reaches its end, restarts the stream unless errorOccurred is set;
 * LiveErrorListener sets that flag after it has already restarted.
 */
package app.player;

import android.media.MediaPlayer;

import com.renvolia.framework.player.MediaPlayerStreamingBinder;

import logging.Logger;

public final class StreamingCompletionListener implements MediaPlayer.OnCompletionListener
{
    public final MediaPlayerStreamingBinder service;

    public StreamingCompletionListener(MediaPlayerStreamingBinder service)
    {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        if (mp == service.mediaPlayer && !service.errorOccurred)
        {
            Logger.log("Trying to restart the stream...");
            service.restartStream();
        }
    }
}

/*
 * Buffering listener whose callback ignores every percentage a MediaPlayer reports.
 */
package app.player;

import android.media.MediaPlayer;

public final class NoOpBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {

    }
}

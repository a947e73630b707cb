/*
 * A second buffering listener with an empty callback, so buffering percentages are discarded.
 */
package app.player;

import android.media.MediaPlayer;

public final class NoOpBufferingListenerAlt implements MediaPlayer.OnBufferingUpdateListener
{
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {

    }
}

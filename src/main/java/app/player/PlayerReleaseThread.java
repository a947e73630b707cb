/*
 * Resets and then releases a MediaPlayer away from the calling thread; if reset throws, the
 * exception is logged and release still follows.
 */
package app.player;

import android.media.MediaPlayer;


import logging.ErrorLog;

public final class PlayerReleaseThread extends Thread
{
    public final MediaPlayer player;

    public PlayerReleaseThread(final MediaPlayer player)
    {
        this.player = player;
    }

    @Override
    public void run()
    {
        try
        {
            player.reset();
        } catch (final Exception e)
        {
            ErrorLog.log(e, new StringBuilder("Exception: "));
        }
        player.release();
    }
}

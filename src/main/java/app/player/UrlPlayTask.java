/*
 * Appends the binder's URL parameters to a URL and plays it as live or on-demand. Any exception
 * while building the URL or starting playback is logged and answered with restartStream.
 */
package app.player;

import com.renvolia.framework.player.MediaPlayerStreamingBinder;

import logging.Logger;

public final class UrlPlayTask implements Runnable
{
    public final MediaPlayerStreamingBinder player;
    public final String url;
    public final boolean live;

    public UrlPlayTask(MediaPlayerStreamingBinder player, boolean live, String url)
    {
        this.player = player;
        this.live = live;
        this.url = url;
    }

    @Override
    public void run()
    {
        try
        {
            if (live) player.playLiveUrl(player.appendParameters(player.urlParameters, url, true));
            else player.playOnDemandUrl(player.appendParameters(player.urlParameters, url, true));

        } catch (final Exception e)
        {
            Logger.log(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace();
            // The restart runs for on-demand failures too, not only live ones.
            player.restartStream();
        }
    }
}

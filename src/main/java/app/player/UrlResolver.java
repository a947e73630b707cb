/*
 * Chooses the stream URL to play, preferring the alternate URL while it exists and is not
 * disabled, and records which key is active. When NetworkUtils.matches accepts the key for the
 * URL, the URL is used as is; otherwise URL parameters are appended. The result goes straight to
 * onUrlReady, or through the decorator with the binder as its callback.
 */
package app.player;

import com.renvolia.framework.player.ExoStreamingBinder;

import util.NetworkUtils;

public final class UrlResolver implements Runnable
{
    public final ExoStreamingBinder player;

    public UrlResolver(ExoStreamingBinder player)
    {
        this.player = player;
    }

    @Override
    public void run()
    {
        String url;
        if (player.alternateStreamUrl != null && !player.alternateDisabled)
        {
            player.activeUrlKey = player.alternateUrlKey;
            if (NetworkUtils.matches(player.activeUrlKey, player.alternateStreamUrl)) url = player.alternateStreamUrl;
            else url = player.appendParameters(player.urlParameters, player.alternateStreamUrl, true);
        } else
        {
            player.activeUrlKey = player.streamUrlKey;
            if (NetworkUtils.matches(player.activeUrlKey, player.streamUrl)) url = player.streamUrl;
            else url = player.appendParameters(player.urlParameters, player.streamUrl, true);
        }

        if (player.urlDecorator == null) player.onUrlReady(url);
        else player.urlDecorator.decorateLiveUrl(url, player);
    }
}

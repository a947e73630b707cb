/*
 * Receives the outcome of URL decoration: the ready URL, or the URL that failed.
 */
package app.player;

public interface UrlDecorationCallback
{
    void onUrlReady(final String url);

    void onUrlError(final String url);
}

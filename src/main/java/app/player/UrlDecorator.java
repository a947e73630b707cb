package app.player;

/**
 * Playback continues only once the implementation calls onUrlReady or onUrlError on the given
 * callback.
 */
public interface UrlDecorator

{
    /**
     * Decorate an on-demand url for playback.
     *
     * @param url The passed in on-demand url
     */
    void decorateOnDemandUrl(final String url, final UrlDecorationCallback callback);

    /**
     * Decorate a live url for playback.
     *
     * @param url The passed in live url
     */
    void decorateLiveUrl(final String url, final UrlDecorationCallback callback);
}

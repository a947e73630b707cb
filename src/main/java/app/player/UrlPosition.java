package app.player;

/**
 * Mutable holder pairing an on-demand URL with a playback position.
 */
public final class UrlPosition
{
    public String url;
    public int position;

    /**
     * Construct a UrlPosition object
     *
     * @param position The position of the on-demand content
     * @param url      The url of the on-demand content
     */
    public UrlPosition(final int position, final String url)
    {
        this.url = url;
        this.position = position;
    }
}

package app.player;

/**
 * One stream title waiting in the live binder's queue, with the wall-clock time it arrived.
 */
public final class MetadataItem
{
    public final String text;
    public final long receivedAt;

    public MetadataItem(String text, long receivedAt)
    {
        this.text = text;
        this.receivedAt = receivedAt;
    }
}

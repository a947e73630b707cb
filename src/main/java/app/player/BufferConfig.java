/*
 * Lazily created shared holder of buffer durations, in milliseconds, that PlayerInitializer reads
 * each time it builds an ExoPlayer.
 */
package app.player;

public final class BufferConfig
{
    public static BufferConfig instance = null;

    public static BufferConfig getInstance()
    {
        if (instance == null) instance = new BufferConfig();
        return instance;
    }

    public int minBufferMs = 50000;
    public int maxBufferMs = 50000;
    public int bufferForPlaybackMs = 2500;
    public int bufferForRebufferMs = 5000;

}

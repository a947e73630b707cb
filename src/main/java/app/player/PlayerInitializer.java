/*
 * Assembles a SimpleExoPlayer from the given renderers, track selector and bandwidth meter, with
 * buffer limits from BufferConfig. It stores the player in the binder's player field and sets up
 * audio attributes and an event logger. PlayerPreparer and PlayerReleaser find the player through
 * that field and do nothing while it is null, so this must run before them.
 */
package app.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.renvolia.framework.player.ExoStreamingBinder;
import com.renvolia.framework.player.StreamingService;

/**
 * Builds the ExoPlayer for the streaming binder. The binder is attached as the playback (with
 * metadata) and analytics listener.
 */
public final class PlayerInitializer implements Runnable
{
    public final StreamingService streamingService;
    public final ExoStreamingBinder player;
    public final RenderersFactory renderersFactory;
    public final DefaultTrackSelector trackSelector;
    public final BandwidthMeter analytics;

    public PlayerInitializer(ExoStreamingBinder player, StreamingService streamingService, RenderersFactory renderersFactory, DefaultTrackSelector trackSelector, DefaultBandwidthMeter analytics)
    {
        this.player = player;
        this.streamingService = streamingService;
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
        this.analytics = analytics;
    }

    @Override
    public void run()
    {
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(streamingService, renderersFactory);
        builder.setTrackSelector(trackSelector);
        BufferConfig bufferConfig = BufferConfig.getInstance();
        // With the defaults, the minimum and maximum buffer are both 50000 ms; playback starts
        // after 2500 ms are buffered and resumes after 5000 ms following a rebuffer. The builder
        // rejects a start or resume value above the minimum, or a minimum above the maximum.
        builder.setLoadControl(new DefaultLoadControl.Builder().setBufferDurationsMs(bufferConfig.minBufferMs, bufferConfig.maxBufferMs, bufferConfig.bufferForPlaybackMs, bufferConfig.bufferForRebufferMs).build());
        builder.setBandwidthMeter(analytics);
        player.player = builder.build();
        // Passing false means the player does not manage audio focus itself.
        player.player.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build(), false);
        player.player.addListener(player);
        player.player.addAnalyticsListener(player);
        // An extra analytics listener that logs player events using the track selector.
        player.player.addAnalyticsListener(new EventLogger(trackSelector));
    }
}

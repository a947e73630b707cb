package app.player;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.C;
import com.renvolia.framework.player.OnDemandExoBinder;
import com.renvolia.framework.player.OnDemandService;

/**
 * Builds the on-demand binder's ExoPlayer on the main thread and registers its player listener.
 */
public final class OnDemandPlayerInitializer implements Runnable
{
    public final OnDemandExoBinder binder;
    public final OnDemandService service;

    public OnDemandPlayerInitializer(OnDemandExoBinder binder, OnDemandService service)
    {
        this.binder = binder;
        this.service = service;
    }

    @Override
    public void run()
    {
        if (service == null) return;
        BufferConfig bufferConfig = BufferConfig.getInstance();
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(service)
                .setLoadControl(new com.google.android.exoplayer2.DefaultLoadControl.Builder().setBufferDurationsMs(bufferConfig.minBufferMs, bufferConfig.maxBufferMs, bufferConfig.bufferForPlaybackMs, bufferConfig.bufferForRebufferMs).build())
                .build();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).setUsage(C.USAGE_MEDIA).build(), false);
        player.addListener(binder.playerListener);
        player.addAnalyticsListener(binder);
        binder.player = player;
    }
}

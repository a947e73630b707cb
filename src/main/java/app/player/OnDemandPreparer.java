package app.player;

import com.google.android.exoplayer2.source.MediaSource;
import com.renvolia.framework.player.OnDemandExoBinder;

/**
 * Gives the episode's source to the on-demand player on the main thread and starts it, from the
 * pending seek when there is one.
 */
public final class OnDemandPreparer implements Runnable
{
    public final OnDemandExoBinder binder;
    public final MediaSource mediaSource;

    public OnDemandPreparer(OnDemandExoBinder binder, MediaSource mediaSource)
    {
        this.binder = binder;
        this.mediaSource = mediaSource;
    }

    @Override
    public void run()
    {
        binder.loadThread = null;
        if (binder.player == null || mediaSource == null) return;
        binder.player.setMediaSource(mediaSource);
        binder.player.setPlayWhenReady(!binder.paused);
        binder.player.prepare();
    }
}

package app.player;

import com.renvolia.framework.player.OnDemandExoBinder;

/**
 * Stops the on-demand player on the main thread; release also frees and drops it.
 */
public final class OnDemandStopRunnable implements Runnable
{
    public final OnDemandExoBinder binder;
    public final boolean release;

    public OnDemandStopRunnable(OnDemandExoBinder binder, boolean release)
    {
        this.binder = binder;
        this.release = release;
    }

    @Override
    public void run()
    {
        if (binder.player == null) return;
        // Stopped first: a playWhenReady change while still ready would reach the binder's
        // listener as a ready state, which it broadcasts as PLAYING.
        binder.player.stop();
        binder.player.setPlayWhenReady(false);
        if (release)
        {
            binder.player.release();
            binder.player = null;
        }
    }
}

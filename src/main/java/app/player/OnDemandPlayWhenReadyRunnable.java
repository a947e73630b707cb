package app.player;

import com.renvolia.framework.player.OnDemandExoBinder;

/**
 * Pauses (false) or resumes (true) the on-demand player on the main thread.
 */
public final class OnDemandPlayWhenReadyRunnable implements Runnable
{
    public final OnDemandExoBinder binder;
    public final boolean playWhenReady;

    public OnDemandPlayWhenReadyRunnable(OnDemandExoBinder binder, boolean playWhenReady)
    {
        this.binder = binder;
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void run()
    {
        if (binder.player != null) binder.player.setPlayWhenReady(playWhenReady);
    }
}

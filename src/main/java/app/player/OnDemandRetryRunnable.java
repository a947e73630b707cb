package app.player;

import com.renvolia.framework.player.OnDemandExoBinder;

/**
 * Prepares the on-demand player's source again after an error and resumes it.
 */
public final class OnDemandRetryRunnable implements Runnable
{
    public final OnDemandExoBinder binder;

    public OnDemandRetryRunnable(OnDemandExoBinder binder)
    {
        this.binder = binder;
    }

    @Override
    public void run()
    {
        if (binder.player == null) return;
        binder.player.prepare();
        binder.player.setPlayWhenReady(!binder.paused);
    }
}

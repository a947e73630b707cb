/*
 * Runnable wrapper that calls the static startPlayback on its binder, so playback can be started
 * from a posted task.
 */
package app.player;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandStarter implements Runnable
{
    public final OnDemandServiceBinder service;

    public OnDemandStarter(OnDemandServiceBinder service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        OnDemandServiceBinder.startPlayback(service);
    }
}

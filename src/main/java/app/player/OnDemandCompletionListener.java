/*
 * When on-demand playback ends naturally, marks the binder unprepared and releases its player. It
 * reports the finish only when notifyOnCompletion is set.
 */
package app.player;

import android.media.MediaPlayer;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandCompletionListener implements MediaPlayer.OnCompletionListener
{
    public final OnDemandServiceBinder service;

    public OnDemandCompletionListener(OnDemandServiceBinder service)
    {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        service.prepared = false;
        service.releasePlayer();
        if (service.notifyOnCompletion) service.onPlaybackFinished();
    }
}

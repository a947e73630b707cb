/*
 * Pauses the on-demand player when a call rings or goes off-hook while it is playing and not
 * paused. It resumes the player once the phone is idle again, but only if this listener did the
 * pausing; pausedByCall carries that fact between callbacks.
 */
package app.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class CallStateListener extends PhoneStateListener
{
    public final OnDemandServiceBinder service;
    public boolean pausedByCall = false;

    public CallStateListener(OnDemandServiceBinder service)
    {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
                // Playback that is already paused is left alone and not flagged, so the end of a
                // call never undoes a user's pause.
                if (service.isPlaying() && !service.paused)
                {
                    pausedByCall = true;
                    service.togglePause();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (pausedByCall)
                {
                    // Phone idle. Start playing.
                    if (service.paused) service.togglePause();
                    pausedByCall = false;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (service.isPlaying() && !service.paused)
                {
                    pausedByCall = true;
                    service.togglePause();
                }
                break;
        }
    }
}

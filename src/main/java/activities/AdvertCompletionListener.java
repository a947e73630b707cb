/*
 * Ends an advert once its MediaPlayer reaches the end of playback. It marks the advert done on the
 * shared activity, stops the activity's advert timer and then closes the advert.
 */
package activities;

import android.media.MediaPlayer;

import com.renvolia.framework.controller.activity.AimAdvertActivity;

public final class AdvertCompletionListener implements MediaPlayer.OnCompletionListener {

	public final AimAdvertActivity activity;

	public AdvertCompletionListener(final AimAdvertActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(final MediaPlayer mediaplayer) {
		logging.Logger.debug("onCompletion()");

		activity.advertDone = true;
		// Stop the advert timer
		logging.Logger.debug("stopAdvertTimer()");
		// The flag and the handler removal together stop the timer: the queued runnable is dropped
		// so no further tick runs before closeAdvert.
		activity.advertTimerStopped = true;
		activity.handler.removeCallbacks(activity.advertTimerRunnable);
		activity.closeAdvert();
	}
}

/*
 * Handles a MediaPlayer playback error by marking the activity's advert done and closing it
 * straight away.
 */
package activities;

import android.media.MediaPlayer;

import com.renvolia.framework.controller.activity.AimAdvertActivity;

public final class AdvertErrorListener implements MediaPlayer.OnErrorListener {

	public final AimAdvertActivity activity;

	public AdvertErrorListener(final AimAdvertActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
		logging.Logger.error("onError()");

		activity.advertDone = true;
		activity.closeAdvert();

		// Returning true reports the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}

}

/*
 * Writes a debug log line when a MediaPlayer finishes preparing and takes no other action.
 */
package activities;

import android.media.MediaPlayer;

public final class AdvertPreparedListener implements MediaPlayer.OnPreparedListener {

	@Override
	public final void onPrepared(final MediaPlayer mediaplayer) {
		logging.Logger.debug("onPrepared()");
	}

}

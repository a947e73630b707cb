/*
 * Shows the given message in a long snackbar anchored to the activity's root view; as a Runnable
 * it can be posted to the UI thread.
 */
package app.listen.ui;

import com.bauermedia.key103.R;
import com.google.android.material.snackbar.Snackbar;

public final class ShowSnackbarRunnable implements Runnable {
    public final PlaybackActivity activity;
    public final String message;

    public ShowSnackbarRunnable(PlaybackActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Snackbar.make(activity.findViewById(R.id.root), message, Snackbar.LENGTH_LONG).show();
    }
}

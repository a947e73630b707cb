/*
 * Dismisses the activity's network snackbar on click and clears the field, so networkSnackbar must
 * be non-null when the click arrives.
 */
package app.listen.ui;

import android.view.View;

public final class ClearBannerClickListener implements View.OnClickListener {
    public final PlaybackActivity activity;

    public ClearBannerClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.networkSnackbar.dismiss();
        activity.networkSnackbar = null;
    }
}

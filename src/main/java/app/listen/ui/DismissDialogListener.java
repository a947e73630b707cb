package app.listen.ui;

import android.content.DialogInterface;

/**
 * Closes the location permission dialog without asking for the permission.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final PlaybackActivity activity;

    public DismissDialogListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

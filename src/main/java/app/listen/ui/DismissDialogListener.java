package app.listen.ui;

import android.content.DialogInterface;

/**
 * The location dialog's cancel button: closes the dialog and, as for a refused permission, plays
 * the station kept in lastStation.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final PlaybackActivity activity;

    public DismissDialogListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.playPendingStation();
    }
}

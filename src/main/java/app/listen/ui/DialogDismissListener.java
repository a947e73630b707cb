/*
 * Closes the dialog on any button press, whatever which holds, then has the parent activity play
 * its pending station.
 */
package app.listen.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final PlaybackActivity parent;

    public DialogDismissListener(PlaybackActivity parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.parent.playPendingStation();
    }
}

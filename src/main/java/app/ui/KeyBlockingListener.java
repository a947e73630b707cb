/*
 * MessageDialogFragment installs this on dialogs built with cancelable false, so key presses never
 * reach the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class KeyBlockingListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true; // Consume every key event, including back
    }
}

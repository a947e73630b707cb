package app.solmelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.renvolia.framework.controller.AppPreferences;
import com.renvolia.framework.controller.MainApplication;

/**
 * Asks the user to rate the app. Yes hands over to the listener, which opens the store page; yes
 * and no store "rateDisable" so the question never comes back; later stores the display time in
 * "rateLastDisplayTime" and starts the use count again.
 */
public class RateAppDialog extends DialogFragment {

    /**
     * The host that opens the store page.
     */
    public interface MessageDialogListener {
        void onRateButtonListener(View view);
    }

    public MessageDialogListener listener;
    public String title;
    public String message;
    public String yesText;
    public String noText;
    public String laterText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        prefs().putBoolean("rateDisable", true);
                        prefs().save();
                        if (listener != null) {
                            listener.onRateButtonListener(null);
                        }
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        prefs().putBoolean("rateDisable", true);
                        prefs().save();
                    }
                })
                .setNeutralButton(laterText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        AppPreferences prefs = prefs();
                        prefs.putString("rateLastDisplayTime", String.valueOf(System.currentTimeMillis()));
                        prefs.putInt(0, "rateUsesSinceLastDisplay");
                        prefs.save();
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host re-created by the system is the listener again.
        if (listener == null && activity instanceof MessageDialogListener) {
            listener = (MessageDialogListener) activity;
        }
    }

    public final AppPreferences prefs() {
        return MainApplication.instance.preferences;
    }
}

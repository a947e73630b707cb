package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.bauermedia.key103.R;

/**
 * Callers set the public fields before the dialog is shown, because onCreateDialog reads them when
 * it builds the dialog. They are saved with the instance state, so a recreated dialog keeps them.
 */
public class MessageDialogFragment extends DialogFragment {

    public interface MessageDialogListener {
        void onPositiveClick(MessageDialogFragment dialog);

        void onNegativeClick(MessageDialogFragment dialog);
    }

    public String title = null;
    public String message = null;
    public boolean hasNegativeButton = false;
    public String positiveText = null;
    public String negativeText = null;
    public boolean cancelable = true;
    /**
     * -1 means no explicit theme. Any other value is passed to the builder as a theme resource id.
     */
    public int theme = -1;
    public MessageDialogListener listener;

    public MessageDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            hasNegativeButton = savedInstanceState.getBoolean("hasNegativeButton");
            positiveText = savedInstanceState.getString("positiveText");
            negativeText = savedInstanceState.getString("negativeText");
            cancelable = savedInstanceState.getBoolean("cancelable");
            theme = savedInstanceState.getInt("theme");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putBoolean("hasNegativeButton", hasNegativeButton);
        outState.putString("positiveText", positiveText);
        outState.putString("negativeText", negativeText);
        outState.putBoolean("cancelable", cancelable);
        outState.putInt("theme", theme);
    }

    public void setContent(final String msgTitle, final String msgMessage, boolean hasNegativeButton) {
        this.title = msgTitle;
        this.message = msgMessage;
        this.hasNegativeButton = hasNegativeButton;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = (theme == -1) ? new AlertDialog.Builder(getActivity()) : new AlertDialog.Builder(getActivity(), theme);
        // A null title leaves the dialog without a title.
        if (title != null) {
            builder.setTitle(title);
        }
        // The positive button is always present. A null positiveText falls back to
        // R.string.ok_text.
        builder.setMessage(message)
                .setPositiveButton(positiveText == null ? getString(R.string.ok_text) : positiveText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // listener must be non-null by click time. onAttach fills it from
                                // the target fragment or the host activity when none was assigned.
                                listener.onPositiveClick(MessageDialogFragment.this);
                            }
                        });
        // The negative button appears only when requested. A null negativeText falls back to
        // R.string.cancel_text.
        if (hasNegativeButton) {
            builder.setNegativeButton(negativeText == null ? getString(R.string.cancel_text) : negativeText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            listener.onNegativeClick(MessageDialogFragment.this);
                        }
                    });
        }
        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Non-cancelable dialogs also ignore touches outside and have every key event consumed.
        if (!cancelable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new KeyBlockingListener());
        }
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener assigned before attach is kept (it is lost when the dialog is recreated).
        // Otherwise a target fragment that implements the interface is used, else the host
        // activity must implement it, or attaching fails with ClassCastException.
        if (listener == null && getTargetFragment() instanceof MessageDialogListener) {
            listener = (MessageDialogListener) getTargetFragment();
        }
        if (listener == null) {
            // Verify that the host activity implements the callback interface
            try {
                listener = (MessageDialogListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement MessageDialogListener");
            }
        }
    }
}

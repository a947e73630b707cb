/*
 * Supplies a progress dialog with an open-ended spinner that shows the message field's text, and
 * that neither touch outside nor the back key can close, so it stays up until code dismisses it.
 */
package app.solmelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment
{
	public static final int dismissKeyCode = 0;

	public ProgressDialog progressDialog;
	/**
	 * Read only in onCreateDialog, so a new message has to be set before the dialog is created to
	 * appear.
	 */
	public String message = "Loading...";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Non-cancelable indeterminate progress dialog
		progressDialog = new ProgressDialog(getActivity(), 5);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Back is swallowed here as well as by setCancelable(false).
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK) // Prevent the back button from dismissing the dialog
				{
					// Do nothing
					return true;
				}

				// Every other key gets the dialog's default handling.
				return false;
			}
		});

		return progressDialog;
	}
}

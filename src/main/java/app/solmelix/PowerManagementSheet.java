/*
 * Builds a bottom sheet from a layout, fills its texts from the application's localized strings
 * and tints the settings card with the app's primary color. The not-now button only closes the
 * sheet. The settings button closes it and then asks the system for its battery-optimization
 * settings screen, doing nothing more if the device has no such screen.
 */
package app.solmelix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.key103.R;
import com.renvolia.framework.controller.MainApplication;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet prompting the user about battery optimization. Both buttons call dismiss(). Settings
 * then opens the system settings screen.
 */
public class PowerManagementSheet extends BottomSheetDialogFragment
{
	public static final int requestCode = 0;

	/**
	 * Set in onCreateView; null before the view exists.
	 */
	public View rootView;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = layoutInflater.inflate(R.layout.fragment_power_management, container, false);

		// The cast expects the running application object to be the listen-specific subclass, or a
		// ClassCastException is thrown here.
		ListenMainApplication application = (ListenMainApplication)MainApplication.instance;

		TextView btnNotNow = (TextView)rootView.findViewById(R.id.btnNotNow);
		btnNotNow.setText(application.getLocalizedString("battery_management_settings_not_now_button"));
		btnNotNow.setOnClickListener(notNowClickListener);
		btnNotNow.setVisibility(View.VISIBLE);

		TextView txtDescription = (TextView)rootView.findViewById(R.id.txtDescription);
		// The #APP_NAME# placeholder in the localized description is replaced with the app_name
		// string resource.
		txtDescription.setText(application.getLocalizedString("battery_management_description").replace("#APP_NAME#", application.getString(R.string.app_name)));

		CardView btnSettings = (CardView) rootView.findViewById(R.id.btnSettings);
		btnSettings.setCardBackgroundColor(application.getPrimaryColor());
		((TextView) btnSettings.findViewById(R.id.txtButtonTitle)).setTextColor(getResources().getColor(R.color.white));
		((TextView) btnSettings.findViewById(R.id.txtButtonTitle)).setText(application.getLocalizedString("battery_management_settings_button"));
		// The click listener sits on the inner lytButton view, not on the card, so taps are
		// handled by that inner layout.
		btnSettings.findViewById(R.id.lytButton).setOnClickListener(settingsClickListener);

		return rootView;
	}

	public View.OnClickListener settingsClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			dismiss();
			// Open the battery optimization settings
			Intent i = new Intent();
			// This action opens the system list of battery optimization settings, so no package
			// URI is attached to the intent.
			i.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
			try
			{
				startActivity(i);
			}
			catch (ActivityNotFoundException e)
			{
				// No settings screen available on this device; nothing to open.
			}
		}
	};

	public View.OnClickListener notNowClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			dismiss();
		}
	};
}

/*
 * Reads the chromecastEnabled app setting once the config has loaded. When it is set, the activity
 * is registered as an observer of the AimChromecast singleton. It is removed on pause and destroy
 * and added again on resume, so updates only reach a visible activity. The options menu gets a
 * media route button only when the inflated menu already holds the route item.
 */
package activities;

import android.os.Bundle;
import android.view.Menu;

import java.util.Observer;

import com.bauermedia.key103.R;
import com.renvolia.framework.chromecast.AimChromecast;

/**
 * Base activity that adds Chromecast support when it is enabled in the app config. It observes
 * the cast controller; subclasses implement update.
 */
public abstract class ChromecastActivity extends BaseFragmentActivity implements Observer {

	/**
	 * Stays false while the config is not loaded, which disables every observer call and the route
	 * button.
	 */
	public boolean chromecastEnabled;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Chromecast
		if (mainApplication.configLoaded) {
			// Only a case-insensitive "true" enables casting; a missing key or any other text
			// leaves it off.
			chromecastEnabled = mainApplication.config.hasValue("app", "chromecastEnabled") && mainApplication.config.getValue("app", "chromecastEnabled")
					.equalsIgnoreCase("true");
			// Registering here also needs the cast controller to be initialised; onResume adds the
			// observer without that check.
			if (chromecastEnabled && AimChromecast.getInstance().isInitialised())
				AimChromecast.getInstance().addObserver(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// Add chromecast widget
		if (mainApplication.configLoaded) {
			chromecastEnabled = mainApplication.config.hasValue("app", "chromecastEnabled") && mainApplication.config.getValue("app", "chromecastEnabled")
					.equalsIgnoreCase("true");
			if (chromecastEnabled && menu.findItem(R.id.media_route_menu_item) != null)
				AimChromecast.getInstance().addMediaRouteButton(menu);
		}

		// Returns true so the menu is displayed whether or not a route button was added.
		return (true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (chromecastEnabled) {
			AimChromecast.getInstance().deleteObserver(this);

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (chromecastEnabled)
			AimChromecast.getInstance().deleteObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (chromecastEnabled)
			AimChromecast.getInstance().addObserver(this);
	}

}

/*
 * Opens the privacy policy page in a browser fragment on top of the main screen, and hides the
 * play-bar info and GDPR overlays if either is up.
 */
package app.listen.ui;

import com.bauermedia.key103.R;

import android.view.View;

import com.bratebex.listen.controller.activity.MainActivity;
import app.solmelix.BrowserFragment;

public final class PrivacySettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PrivacySettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        if (activity.playBarInfoShown || activity.gdprConsentShown) {
            // Hiding waits 300 ms, so it happens after the fragment is added below. Both layouts
            // are hidden even if only one flag was set.
            activity.navMenu.postDelayed(() -> {
                // The overlays give way to the privacy page opened over them.
                activity.findViewById(R.id.lytPlayBarInfo).setVisibility(View.GONE);
                activity.findViewById(R.id.lytGdprConsent).setVisibility(View.GONE);
            }, 300);
        }

        BrowserFragment fragment = BrowserFragment.newInstance();
        // url and title are set before addFragmentOnTop so the fragment already has them when it
        // is shown.
        fragment.url = activity.app.getPrivacyUrl();
        fragment.title = activity.app.getLocalizedString("settings_account_privacy");
        activity.addFragmentOnTop(fragment, true);
    }
}

/*
 * Records GDPR consent on click: clears the activity's shown flag, hides the banner, stores
 * gdprConsent as true in settings and then checks for the cast intro.
 */
package app.listen.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.bratebex.listen.controller.activity.MainActivity;

public final class GdprConsentClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final LinearLayout gdprBanner;

    public GdprConsentClickListener(MainActivity activity, LinearLayout gdprBanner) {
        this.activity = activity;
        this.gdprBanner = gdprBanner;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        LinearLayout gdprBanner = this.gdprBanner;
        activity.gdprConsentShown = false;
        activity.hideGdprConsent(gdprBanner);
        activity.appData.settings.setBoolean("gdprConsent", true);
        // Saving right after setting persists the new value before the cast intro check runs.
        activity.appData.settings.save();
        activity.checkCastIntro(true);
    }
}

/*
 * Opens the premium purchase screen when RevenueCat reports at least one premium package.
 * Otherwise it shows a long toast with the localized purchase error, with #ERROR_CODE# replaced by
 * No packages.
 */
package app.listen.ui;

import android.content.Intent;
import android.widget.Toast;

import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.model.RevenueCatManager;
import com.bauermedia.key103.R;

public final class PremiumCheckRunnable implements Runnable {
    public final PlaybackActivity activity;

    public PremiumCheckRunnable(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any exception, from the count or the UI calls, ends run silently with no screen and no
        // toast.
        try {
            int count = RevenueCatManager.getInstance().countPremiumPackages();
            if (count > 0) {
                // Found packages - show purchase Activity
                activity.startActivity(new Intent(activity.context, PremiumActivity.class));
                // Called right after startActivity so the slide-up pair applies to this launch.
                activity.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                // No packages - show an error message
                Toast.makeText(activity.context, activity.app.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Opens the privacy-manager screen from SourcepointManager when the attached view is clicked, and
 * logs each click first.
 */
package app.solmelix;

import android.view.View;

import logging.Logger;
import com.bratebex.listen.model.SourcepointManager;

public final class PrivacyPreferencesListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Logger.log("onPrivacyPreferencesButtonListener()");
        SourcepointManager.getInstance().loadPrivacyManager();
    }
}

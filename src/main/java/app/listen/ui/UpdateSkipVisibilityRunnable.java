/*
 * Shows or hides the skip buttons and premium layouts on the now-playing screen, based on which
 * skip kinds the station supports and on the visible flag.
 */
package app.listen.ui;

import android.view.View;

import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.model.StationManager;
import com.bauermedia.key103.R;

public final class UpdateSkipVisibilityRunnable implements Runnable {
    public final NowPlayingActivity activity;
    public final boolean visible;

    public UpdateSkipVisibilityRunnable(NowPlayingActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // The view may not be set up yet; avoid NPE.
        if (activity.controlsLayout != null) {
            // HLS DVR skip drives the radio skip button and the radio premium layout; RCS skip
            // drives the other pair, and visible false hides all four. Example: visible true, HLS
            // on and RCS off show btnRadioSkip and lytRadioPremium and hide btnSkip and
            // lytPremium.
            activity.controlsLayout.findViewById(R.id.btnRadioSkip)
                    .setVisibility(StationManager.getInstance().isHlsDvrSkipEnabled() && visible ? View.VISIBLE : View.GONE);
            activity.controlsLayout.findViewById(R.id.lytRadioPremium)
                    .setVisibility(StationManager.getInstance().isHlsDvrSkipEnabled() && visible ? View.VISIBLE : View.GONE);
            activity.controlsLayout.findViewById(R.id.btnSkip)
                    .setVisibility(StationManager.getInstance().isRcsSkipEnabled() && visible ? View.VISIBLE : View.GONE);
            // This negated form keeps the same rule: the layout is GONE unless RCS skip is enabled
            // and visible is true.
            activity.controlsLayout.findViewById(R.id.lytPremium)
                    .setVisibility(!StationManager.getInstance().isRcsSkipEnabled() || !visible ? View.GONE : View.VISIBLE);
        }
    }
}

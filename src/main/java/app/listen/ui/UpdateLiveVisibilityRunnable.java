/*
 * Sets the visibility of the live button and of the live and on-demand control groups on the
 * now-playing screen.
 */
package app.listen.ui;

import android.view.View;

import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.model.StationManager;
import com.bauermedia.key103.R;

public final class UpdateLiveVisibilityRunnable implements Runnable {
    public final NowPlayingActivity activity;
    public final boolean live;

    public UpdateLiveVisibilityRunnable(NowPlayingActivity activity, boolean live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public final void run() {
        // Exceptions, such as a missing layout, are swallowed.
        try {
            // The live button shows only when the station manager says playback isn't live; the
            // live field has no effect on it.
            activity.controlsLayout.findViewById(R.id.btnRadioLive1).setVisibility(
                    StationManager.getInstance().isLive() ? View.GONE : View.VISIBLE
            );

            // Both groups follow live the same way: shown when it is true and hidden when it is
            // false.
            activity.liveControls.setVisibility(live ? View.VISIBLE : View.GONE);
            activity.onDemandControls.setVisibility(live ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }
}

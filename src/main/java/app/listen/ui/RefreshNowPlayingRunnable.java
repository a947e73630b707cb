/*
 * Reloads every feed item, rebinds the now-playing list adapter to the feed and redraws the list.
 */
package app.listen.ui;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.NowPlayingActivity;

public final class RefreshNowPlayingRunnable implements Runnable {
    public final NowPlayingActivity activity;

    public RefreshNowPlayingRunnable(NowPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any exception is swallowed, leaving the list partly or not at all updated.
        try {
            ListenMainApplication app = activity.app;
            if (app != null) {
                app.solmelixFeed.updateAllSolmelix();
                String currentStationId = null;
                // The station id is passed only while the on-demand playlist is empty; with one or
                // more on-demand items it stays null.
                if (activity.app.onDemandPlaylist.size() == 0) {
                    currentStationId = activity.app.currentStation.getId();
                }

                activity.solmelixAdapter.updateItems(activity.app.solmelixFeed, currentStationId);

                activity.itemsView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}

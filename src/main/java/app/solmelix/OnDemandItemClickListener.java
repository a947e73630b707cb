/*
 * Handles a tap on an on-demand episode in the search results; the view's tag must be an
 * AudibleOnDemandItem. A premium-only item opens the upsell for a non-premium user, and an expired
 * item does nothing. The item already loaded toggles between play and pause. Any other item
 * replaces the on-demand playlist and plays from its saved position.
 */
package app.solmelix;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.renvolia.framework.player.OnDemandInfo;

import app.listen.support.Analytics;

public final class OnDemandItemClickListener implements View.OnClickListener {
    public final SearchResultsFragment owner;

    public OnDemandItemClickListener(SearchResultsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SearchResultsFragment f = owner;
        final AudibleOnDemandItem item = (AudibleOnDemandItem) v.getTag();
        item.toString();
        // Blocked only when the item is premium-only and the user lacks premium.
        boolean onDemandBlocked = false;
        if (!f.application.isUserPremium() && item.isPremiumOnly)
            onDemandBlocked = true;

        if (onDemandBlocked) {
            f.application.showsFeed.getShowItemByName(item.show);
            f.openPremiumUpsell();
        } else if (!item.isExpired()) {
            // Live playback is stopped first so that live and on-demand audio do not both play.
            if (f.application.isLivePlaying()) {
                f.application.stopLive();
            }

            // Haptic feedback is given only for an item that is not already the current one.
            if (!f.application.isCurrentOnDemandItem(item))
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            if (f.application.isCurrentOnDemandItem(item) && f.application.isOnDemandLoaded()) {
                f.application.togglePlayback();
                // Play is tracked only when the toggle leaves the item playing, so a pause is not
                // counted.
                if (f.application.isPlaying()) {
                    Analytics.getInstance().trackEvent("queue", "play", item.getAnalyticsId(), 0);
                    Analytics.getInstance().trackEvent("Search", "play", item.type.equals("podcast_episode") ? "AppSearchPodcastEpisode" : "AppSearchShowEpisode", 0);
                }
            } else {
                Analytics.getInstance().trackEvent("queue", "play", item.getAnalyticsId(), 0);
                Analytics.getInstance().trackEvent("Search", "play", item.type.equals("podcast_episode") ? "AppSearchPodcastEpisode" : "AppSearchShowEpisode", 0);
                // The playlist is reduced to this single item at index 0 before playback starts
                // from it.
                f.application.stopPlayback();
                f.application.onDemandPlaylist.clear();
                f.application.onDemandPlaylist.add(item);
                f.application.playlistIndex = 0;
                f.application.startOnDemandPlayback(f.application.onDemandPlaylist, 0);
                // Resume 15 seconds before the saved position, unless that is near the end
                int position = 0;
                // Without saved info the position stays 0 and the episode starts from the
                // beginning.
                OnDemandInfo odi = f.application.getOnDemandInfo(item.id);
                if (odi != null) {
                    position = odi.position;
                    // Position is in milliseconds. Saved 90,000 gives 75,000. Saved 10,000 gives
                    // 0. The end check uses the saved value, so it resets to 0 when the saved
                    // position is within the last 15 seconds.
                    if (position > 15000) {
                        if (position > (odi.duration - 15000))
                            position = 0;
                        else
                            position -= 15000;
                    } else
                        position = 0;
                }
                f.application.playFromPosition(position);
            }
        }
    }
}

package app.solmelix;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;

/**
 * Plays the station of a search result row. Premium stations open the premium page for users
 * without premium.
 */
public final class ResultItemClickListener implements View.OnClickListener {
    public final SearchResultsFragment owner;

    public ResultItemClickListener(SearchResultsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SearchResultsFragment f = owner;
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        // Each station row carries its StationListItem as the view tag.
        StationListItem item = (StationListItem) v.getTag();
        if (item.isPremium() && !f.application.isUserPremium()) {
            f.openPremiumPage();
            return;
        }
        StationItem station = f.application.initFeed.getRootStationByName(item.stationName);
        f.playStation(station, null);
        f.application.currentStationFeed.setStationListItem(item);
        f.application.updateStationDetailsFromListItem(item);
    }
}

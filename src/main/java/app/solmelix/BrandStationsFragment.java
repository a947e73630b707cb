/*
 * Lists a brand's stations using the feed, page manager and adapter fields inherited from
 * MoreStationsFragment, with a click listener of its own. Tapping a station starts playback,
 * updates the current station feed and details, refreshes HomeFragment and pops the back stack
 * down to one entry. The page disables pull-to-refresh but shows the loading spinner from the
 * start.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratebex.listen.model.StationListItem;
import com.bauermedia.key103.R;

import logging.Logger;
import app.home.MoreStationsAdapter;
import app.listen.ui.PlaybackActivity;

public class BrandStationsFragment extends MoreStationsFragment {

    /**
     * The adapter in onCreateView() gets this listener. Its steps need HomeFragment.instance and
     * PlaybackActivity.current to be non-null.
     */
    public View.OnClickListener stationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            StationListItem item = (StationListItem) v.getTag();
            Logger.log("STA station: " + item.toString());
            Logger.log("STA stationName: " + item.stationName);
            // Playback starts from the root station that has the list item's name, and the item's
            // brand code is passed along.
            playStation(application.initFeed.getRootStationByName(item.stationName), item.getBrandCode());
            application.currentStationFeed.setStationListItem(item);
            application.updateStationDetailsFromListItem(item);
            HomeFragment.instance.onDataRefresh();
            // Go back to the first screen on the back stack
            while (PlaybackActivity.current.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                PlaybackActivity.current.getSupportFragmentManager().popBackStackImmediate();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("STA onCreateView() BRAND");
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_more_stations, container, false);

        // Announced to accessibility services as the page opens.
        application.sendAccessibilityAnnouncement(application.getLocalizedString("access_all_stations_page"));

        ImageButton closeButton = (ImageButton) rootView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this.onCloseClick);
        ImageButton btnClose = (ImageButton) rootView.findViewById(R.id.btnClose);
        // The close button's description is built from two localised string keys.
        btnClose.setContentDescription(application.getLocalizedStrings("access_misc_close_button", "access_suffix_button"));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
        // Pull-to-refresh is off, but the spinner is switched on after layout through post().
        swipeRefresh.setEnabled(false);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        stationList = (RecyclerView) rootView.findViewById(R.id.recItems);

        // Items are built from the inherited feed before the adapter is created around them.
        pageManager.updateItems(feed);

        adapter = new MoreStationsAdapter(pageManager.getItems());
        // The adapter gets the stationClickListener declared in this class.
        adapter.onStationClick = stationClickListener;

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(m());
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);

        stationList.setHasFixedSize(false);
        stationList.setLayoutManager(mLayoutManager);
        stationList.setAdapter(adapter);

        this.setToolbarTitle(this.application.getLocalizedString("more_stations_header"));
        startFeed3();

        return rootView;
    }

}

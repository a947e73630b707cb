/*
 * Builds the home tab's list from the stations feed and the app's blocks feed and keeps it
 * current. onCreateView creates the page manager and the adapter, wires the click listeners and
 * starts the blocks feed. onResume subscribes to the blocks feed, the stations feed and the video
 * manager, and onPause unsubscribes the same three. Reports and station changes funnel into
 * refreshItems, which rebuilds the page manager's rows on the UI thread and tells the adapter
 * whether to reload now playing.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.BlocksFeed;
import com.bratebex.listen.model.HomePageManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.key103.R;

import app.home.FeaturedEvent;
import app.listen.support.Analytics;
import app.listen.support.ListenUrls;
import logging.Logger;

import java.util.Observable;

/**
 * The home tab: the app's stations, the featured and follow blocks and the shows, rebuilt whenever
 * one of the feeds reports or the station changes.
 */
public class HomeFragment2 extends BaseFragment {

    /** The home tab that is showing now, or null. */
    public static HomeFragment2 instance = null;

    public RecyclerView listView;
    /**
     * Owned by this tab: configured and started in startFeed3 and stopped in onDestroy.
     */
    public BlocksFeed blocksFeed = new BlocksFeed();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        // Set before the application check, so the static reference exists even when the view
        // stays empty.
        instance = this;
        if (application == null) return rootView;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);
        listView = recyclerView;

        pageManager = newPageManager();
        // The first build may have no blocks yet; they arrive when blocksFeed reports and
        // refreshItems rebuilds the rows.
        pageManager.updateItems(application.allStationsFeed.getStations(), blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks());
        adapter = new FeaturedEvent(pageManager.getItems());
        adapter.moreStationsClickListener = moreStationsClickListener;
        adapter.stationClickListener = stationClickListener;
        adapter.highlightClickListener = highlightClickListener;
        adapter.showClickListener = showClickListener;
        adapter.podcastClickListener = podcastClickListener;
        adapter.episodeClickListener = episodeClickListener;
        adapter.episodePlayClickListener = episodePlayClickListener;
        adapter.brandShowsClickListener = brandShowsClickListener;
        adapter.signInClickListener = signInClickListener;
        adapter.blockClickListener = blockClickListener;

        // The feed's results reach the rows later, through update and refreshItems.
        startFeed3();
        adapter.prepare();

        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager();
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /** The page manager that builds this tab's rows. */
    protected HomePageManager newPageManager() {
        // Subclasses override this to build their rows differently, as the aggregator home does.
        return new HomePageManager();
    }

    /**
     * Starts the app's blocks feed ("apmBlocksUrl" with #APP_ID# filled in).
     */
    @Override
    public void startFeed3() {
        super.startFeed3();
        Logger.log("BLO startAppBlocksFeed()");
        String appBlocksUrl = application.globalConfigFeed.getValue("all", "apmBlocksUrl");
        // Without a configured URL the feed is neither stopped nor restarted.
        if (appBlocksUrl == null) return;
        // Stopping first means a repeated call restarts the feed with the settings below.
        blocksFeed.stopFeed();
        blocksFeed.setUpdateInterval(10 * 60);
        blocksFeed.setMaxLoadErrors(0);
        blocksFeed.setBackgroundUpdate(true);
        // The #APP_ID# placeholder is replaced by ListenUrls.appCode. For an app code "xyz", a URL
        // ending in "/#APP_ID#/blocks" ends in "/xyz/blocks".
        blocksFeed.setUrl(appBlocksUrl.replace("#APP_ID#", ListenUrls.appCode));
        blocksFeed.startFeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        if (application == null) return;
        blocksFeed.addObserver(this);
        application.allStationsFeed.addObserver(this);
        VideoManager.getInstance().addObserver(this);
        // The page view is tracked only while the tab is visible to the user.
        if (getUserVisibleHint()) {
            Analytics.getInstance().trackPage("/home/");
        }
        // Rebuilds at once, so changes made while paused show without waiting for a report.
        onDataRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        blocksFeed.deleteObserver(this);
        VideoManager.getInstance().deleteObserver(this);
        if (application != null) {
            application.allStationsFeed.deleteObserver(this);
        }
    }

    @Override
    public void onDestroy() {
        if (application != null) {
            application.showsFeed.deleteObserver(this);
        }
        // The blocks feed keeps running while the tab is paused and stops with the fragment.
        blocksFeed.stopFeed();
        // Cleared only when no newer home tab has replaced the static reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        Logger.log("UPD update()");
        // Blocks feed reports leave now playing as it is; stations feed and video manager reports
        // also reload it.
        refreshItems(observable != blocksFeed);
    }

    @Override
    public void onDataRefresh() {
        refreshItems(false);
    }

    /** The station changed: the station rows and now playing are rebuilt. */
    public void onStationChanged() {
        refreshItems(true);
    }

    /** The car mode skipped to another station: the station rows follow. */
    public void refreshStation() {
        refreshItems(true);
    }

    /**
     * Feeds report on any thread; the adapter changes only on the UI thread.
     */
    public void refreshItems(final boolean reloadNowPlaying) {
        // When k() returns null, nothing is scheduled and the update is dropped.
        if (k() == null) return;
        k().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A late update may arrive after the view is gone.
                if (application == null || adapter == null) return;
                pageManager.updateItems(application.allStationsFeed.getStations(), blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks());
                adapter.notifyDataSetChanged2(reloadNowPlaying);
            }
        });
    }

    public View.OnClickListener moreStationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MoreStationsFragment moreStationsFragment = new MoreStationsFragment();
            moreStationsFragment.setArguments(new Bundle());
            showFragment(moreStationsFragment, false);
        }
    };

    public View.OnClickListener stationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // The tag is the row's StationListItem; the station to play is looked up by its name
            // among the root stations.
            StationListItem station = (StationListItem) v.getTag();
            // Premium stations open the premium page for users without premium.
            if (station.isPremium() && !application.isUserPremium()) {
                openPremiumPage();
            } else {
                StationItem newStation = application.initFeed.getRootStationByName(station.stationName);
                playStation(newStation, null);
                // Rows are rebuilt after playback starts, on the UI thread through refreshItems.
                refreshItems(false);
            }
        }
    };
}

/*
 * Shows one radio brand's home page: a list built by BrandPageManager from the brand's stations,
 * its blocks feed and the brand's name and colour. Taps on the list open the brand's stations,
 * open its shows or play a station. onCreateView() builds the list, then configures and starts two
 * feeds: the fragment's own blocksFeed and the application-wide secondShowsFeed, which
 * BrandShowsFragment later reads for the same brand. Feed notifications reach update(), which
 * calls refreshItems() to rebuild the items on the UI thread. This class observes the two feeds
 * only between onResume() and onPause().
 */
package app.solmelix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.BlocksFeed;
import com.bratebex.listen.model.BrandPageManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.key103.R;
import com.renvolia.framework.controller.MainApplication;

import logging.Logger;
import app.home.FeaturedEvent;
import app.listen.support.Analytics;
import app.listen.support.ListenUrls;

import java.util.ArrayList;
import java.util.Observable;

public class BrandHomeFragment extends BaseFragment {

    /**
     * Set the first time highlighted blocks appear, so the reveal scroll in refreshItems() runs
     * once per fragment instance.
     */
    public boolean blocksHighlighted = false;

    /**
     * Read from the arguments in onCreateView(). It selects the stations and fills the
     * #BRAND_CODE# and BrandCode parts of the feed URLs.
     */
    public String brandCode = null;
    public String brandName = null;
    /**
     * Stays 0 until onCreateView() sets it from the first station's colour or the application's
     * primary colour.
     */
    public int brandColor = 0;
    /**
     * Null until onCreateView() fills it; refreshItems() checks for that before rebuilding.
     */
    public ArrayList<StationListItem> stationList;

    /**
     * Owned by this fragment instance, unlike secondShowsFeed, which lives on the application and
     * is shared.
     */
    public BlocksFeed blocksFeed = new BlocksFeed();

    public BrandHomeFragment() {
    }

    /**
     * Stores the brand code under "stationBrandCode", the key onCreateView() reads back.
     */
    public static BrandHomeFragment newInstance(String brand) {
        BrandHomeFragment fragment = new BrandHomeFragment();
        Bundle args = new Bundle();
        args.putString("stationBrandCode", brand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);

        // Without the application or its station feed, no list is built and only the inflated
        // layout is returned.
        if (application == null || application.allStationsFeed == null) return rootView;
        application.updateStationDetails();

        brandCode = getArguments().getString("stationBrandCode");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);

        pageManager = new BrandPageManager();

        stationList = application.allStationsFeed.getStationsByBrand(brandCode);
        // The first station of the brand supplies the page title and colour. Its own name is used
        // when it has no brand name.
        brandName = stationList.get(0).getBrandName();
        if (brandName == null) {
            brandName = stationList.get(0).getName();
        }
        // The primary colour is set first, so it remains when parseColor throws on the station's
        // colour string.
        brandColor = application.getPrimaryColor();
        try {
            brandColor = Color.parseColor(stationList.get(0).stationBrandColour);
        } catch (Exception e) {
        }

        ((BrandPageManager) pageManager).updateItems(stationList, blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks(), brandName, brandColor);
        // The items above were built from blocksFeed before its feed is started below, so blocks
        // that arrive later reach the list through update() and refreshItems().
        adapter = new FeaturedEvent(pageManager.getItems());
        adapter.moreStationsClickListener = moreStationsClickListener;
        adapter.stationClickListener = stationClickListener;
        adapter.highlightClickListener = highlightClickListener;
        adapter.showClickListener = showClickListener;
        adapter.podcastClickListener = podcastClickListener;
        adapter.episodeClickListener = episodeClickListener;
        adapter.episodePlayClickListener = episodePlayClickListener;
        // The brand-shows slot gets brandStationsClickListener, which opens BrandShowsFragment.
        adapter.brandShowsClickListener = brandStationsClickListener;
        adapter.signInClickListener = signInClickListener;
        adapter.blockClickListener = blockClickListener;

        startFeed3();
        adapter.prepare();

        RecyclerView.LayoutManager mLayoutManager = new SpeedLinearLayoutManager();
        ((SpeedLinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);

        recyclerView.setHasFixedSize(false);
        // A zero change duration lets the full rebuilds from notifyDataSetChanged2 redraw without
        // a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0L);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        BaseFragment.activeInstance = BrandHomeFragment.this;

        // The assignment sets the application's current station name and the toolbar title to the
        // same brand name.
        setToolbarTitle(application.currentStationName = brandName);

        Logger.log("BLO startAppBlocksFeed()");
        if (application != null && application.globalConfigFeed != null) {
            // The feed is stopped before its URL and settings change, then restarted with them at
            // the end of this block.
            blocksFeed.stopFeed();
            // 10 * 60 gives 600, in the units setUpdateInterval takes.
            blocksFeed.setUpdateInterval(10 * 60);
            blocksFeed.setMaxLoadErrors(0);
            blocksFeed.setBackgroundUpdate(true);
            // The config value is a URL template. Both placeholders are replaced before the feed
            // gets the URL.
            String appBlocksUrl = application.globalConfigFeed.getValue("all", "apmBrandBlocksUrl");
            appBlocksUrl = appBlocksUrl.replace("#BRAND_CODE#", brandCode);
            appBlocksUrl = appBlocksUrl.replace("#APP_ID#", ListenUrls.appCode);
            Logger.log("BLO appBlocksUrl: " + appBlocksUrl);
            blocksFeed.setUrl(appBlocksUrl);
            blocksFeed.startFeed();
        }

        Logger.log("startBrandShowsFeed()");
        // secondShowsFeed is application-wide: the settings and URL set here decide what
        // BrandShowsFragment shows for this brand.
        application.secondShowsFeed.setUpdateInterval(-1);
        application.secondShowsFeed.setMaxLoadErrors(0);
        application.secondShowsFeed.setBackgroundUpdate(true);
        application.secondShowsFeed.setCache(application, true);
        String showsUrl = null;
        // Both URLs carry the brand code and premium=1. Premium users also get premium_user=1.
        if (((ListenMainApplication) MainApplication.instance).isUserPremium())
            showsUrl = ListenUrls.apiBaseUrl + "shows?BrandCode=" + brandCode + "&premium=1&premium_user=1";
        else
            showsUrl = ListenUrls.apiBaseUrl + "shows?BrandCode=" + brandCode + "&premium=1";
        application.secondShowsFeed.setUrl(showsUrl);
        application.secondShowsFeed.setSortAZ(true);

        application.secondShowsFeed.startFeed();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (application == null || blocksFeed == null || application.secondShowsFeed == null) return;

        // Pairs with the addObserver calls in onResume(). java.util.Observable ignores a duplicate
        // addObserver, so calling onResume() again does not cause double updates.
        blocksFeed.deleteObserver(this);
        application.secondShowsFeed.deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (application != null && blocksFeed != null && application.secondShowsFeed != null) {
            blocksFeed.addObserver(this);
            application.secondShowsFeed.addObserver(this);
        }

        // Page tracking runs only while the page is the visible one.
        if (!getUserVisibleHint()) return;

        // Passes the brand code along with "/brand/" to page tracking.
        Analytics.getInstance().trackPage("/brand/", brandCode);
    }

    @Override
    public void update(Observable observable, Object data) {
        Logger.log("UPD update()");
        // Station feeds rebuild with a now-playing reload (true). The blocks and shows feeds only
        // rebuild the items (false).
        if (observable == application.allStationsFeed) {
            Logger.log("observable == appStationsFeed");
            refreshItems(true);
        } else if (observable == blocksFeed) {
            Logger.log("UPD observable == blocksFeed");
            refreshItems(false);
        } else if (observable == application.currentStationFeed) {
            Logger.log("observable == app.currentStationFeed");
            refreshItems(true);
        } else if (observable == application.secondShowsFeed) {
            Logger.log("observable == app.brandShowsFeed");
            refreshItems(false);
        }
    }

    @Override
    public void onDataRefresh() {
        refreshItems(false);
    }

    public void refreshItems(final boolean reloadNowPlaying) {
        // Runs on the UI thread because it touches views and the adapter, and update() runs on
        // whatever thread notifies.
        k().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (application == null || stationList == null || blocksFeed == null)
                        return;
                    int size = stationList.size();
                    ((BrandPageManager) pageManager).updateItems(stationList, blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks(), brandName, brandColor);
                    adapter.notifyDataSetChanged2(reloadNowPlaying);
                    // Show the highlighted blocks once, the first time they arrive
                    if (!blocksHighlighted && blocksFeed.hasHighlightedBlocks()) {
                        blocksHighlighted = true;
                        // Jumping one item down and then smooth-scrolling back to 0 animates the
                        // top of the list into view. The post lets the jump's layout pass run
                        // first.
                        recyclerView.scrollToPosition(1);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public View.OnClickListener moreStationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opened with an empty arguments bundle, so it gets no brand code from here.
            BrandStationsFragment moreStationsFragment = new BrandStationsFragment();
            Bundle args = new Bundle();
            moreStationsFragment.setArguments(args);
            showFragment(moreStationsFragment, false);
        }
    };

    public View.OnClickListener stationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            StationListItem station = (StationListItem) v.getTag();
            // Premium stations are blocked only for users without premium, who get the premium
            // page instead of playback.
            if (station.isPremium() && !application.isUserPremium()) {
                openPremiumPage();
            } else {
                // The root station is looked up by the list item's name. Playback changes only
                // when a playbackActivity is attached.
                StationItem newStation = application.initFeed.getRootStationByName(station.stationName);
                if (playbackActivity != null) {
                    playbackActivity.changeStation(newStation, null);
                }
                ((BrandPageManager) pageManager).updateItems(stationList, blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks(), brandName, brandColor);
                // The page is rebuilt at once, without waiting for a feed notification and without
                // the now-playing reload.
                adapter.notifyDataSetChanged2(false);
            }
        }
    };

    public View.OnClickListener brandStationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every station id of the brand is passed, together with the brand code that
            // BrandShowsFragment uses for tracking.
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (StationListItem sli : stationList) {
                ids.add(sli.stationId);
            }
            String code = brandCode;
            BrandShowsFragment brandShowsFragment = new BrandShowsFragment();
            Bundle args = new Bundle();
            args.putString("stationBrandCode", code);
            args.putIntegerArrayList("brandStationIds", ids);
            brandShowsFragment.setArguments(args);
            showFragment(brandShowsFragment, false);
        }
    };
}

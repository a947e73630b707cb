/*
 * Shows the list of all stations and keeps it current. The list starts with the rows from
 * application.allStationsFeed. After that, this fragment's own StationListFeed updates it; that
 * feed is restarted in onCreateView with an update interval of 15. While the page is visible,
 * onResume subscribes to the feed and to audio events. Feed loads pass through update(), which
 * copies the stations into pageManager and refreshes the adapter on the UI thread. Live audio
 * state changes post a StationsRefresher. Tapping a row opens the premium page for locked stations
 * and otherwise plays the station.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.StationsAdapter;
import app.listen.support.ListenUrls;
import app.listen.ui.PlaybackActivity;
import logging.Logger;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationsPageManager;
import com.bauermedia.key103.R;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.AudioEvent;

import java.util.Observable;
import java.util.Observer;

public class StationsFragment extends AppFragment implements Observer {

    public RecyclerView stationsList;
    public SwipeRefreshLayout swipeRefresh;
    public StationsAdapter stationsAdapter;
    /**
     * The adapter receives pageManager.getItems() once, in onCreateView. Later changes go through
     * pageManager.updateItems() followed by notifyDataSetChanged().
     */
    public StationsPageManager pageManager = new StationsPageManager();
    /**
     * This is a feed of this fragment's own, separate from application.allStationsFeed, which only
     * seeds the first rows.
     */
    public StationListFeed stationsFeed = new StationListFeed();

    /**
     * Points at the fragment whose view was created last and is cleared in onDestroyView(). A
     * second instance overwrites it.
     */
    public static StationsFragment instance;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.log("STA onCreateView() MORE");

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_stations, container, false);

        // The announcement is sent each time the view is created.
        application.sendAccessibilityAnnouncement(application.getLocalizedString("access_all_stations_page"));

        //
        // stations recycler
        //
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
        // The pull-to-refresh gesture is turned off, but update() still calls setRefreshing(false)
        // after each load.
        swipeRefresh.setEnabled(false);

        stationsList = (RecyclerView) rootView.findViewById(R.id.recItems);

        // Seeding from the application's feed puts rows on screen before this fragment's feed
        // finishes its first load.
        pageManager.updateItems(application.allStationsFeed);
        stationsAdapter = new StationsAdapter(pageManager.getItems());
        stationsAdapter.itemClickListener = itemClickListener;
        stationsAdapter.brandClickListener = brandClickListener;

        LinearLayoutManager llm = new LinearLayoutManager(m());
        llm.setOrientation(RecyclerView.VERTICAL);
        stationsList.setHasFixedSize(false);
        stationsList.setLayoutManager(llm);
        stationsList.setAdapter(stationsAdapter);

        //
        // start radio feed
        //
        Logger.log("startFeed()");

        // Stopping first means a recreated view does not start a second polling run on the same
        // feed before it is set up again.
        stationsFeed.stopFeed();
        stationsFeed.setUpdateInterval(15);
        stationsFeed.setMaxLoadErrors(0);
        // Aggregator apps poll the brand station list URL; other apps poll the A–Z list URL.
        if (application.isAggregatorApp()) {
            stationsFeed.setUrl(ListenUrls.getStationListBrandUrl());
            Logger.log("stationsUrl: " + stationsFeed.getUrl());
        } else {
            stationsFeed.setUrl(ListenUrls.getStationListAzUrl());
            Logger.log("stationsUrl: " + ListenUrls.getStationListAzUrl());
        }
        stationsFeed.startFeed();

        instance = this;

        return rootView;
    }

    /**
     * station click listener
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {

            // Each tap gives haptic feedback, even when it only leads to the premium page.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            // The row's view tag must hold a StationListItem; the cast fails for any other tag.
            final StationListItem aStationListItem = (StationListItem) view.getTag();
            // A premium station tapped by a user who is not premium only opens the premium page;
            // nothing starts playing.
            if (aStationListItem.isPremium() && !application.isUserPremium()) {
                openPremiumPage();
            } else {
                // Aggregator apps play the root station with that name, then push a
                // BrandHomeFragment for the row's brand code. Other apps play the station and also
                // copy the list item into currentStationFeed and the station details. Neither path
                // opens a new page for non-aggregator apps.
                if (application.isAggregatorApp()) {
                    StationItem station = application.initFeed.getRootStationByName(aStationListItem.stationName);
                    playStation(station, null);
                    if (host != null) {
                        ((MainActivity) host).addFragmentOnTop(BrandHomeFragment.newInstance(aStationListItem.getBrandCode()), false);
                    }
                } else {
                    StationItem station = application.initFeed.getRootStationByName(aStationListItem.stationName);
                    playStation(station, null);
                    application.currentStationFeed.setStationListItem(aStationListItem);
                    application.updateStationDetailsFromListItem(aStationListItem);
                }
            }
        }
    };

    public View.OnClickListener brandClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The brand tap opens the "more" view for the row's stationCode on the hosting
            // PlaybackActivity.
            StationListItem station = (StationListItem) view.getTag();
            ((PlaybackActivity) k()).openStationMore(station.stationCode);
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Ends feed polling once the view is gone; the next onCreateView() starts it again.
        stationsFeed.stopFeed();

        // After this, instance stays null until the next onCreateView.
        instance = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Pairs with addObserver in onResume(), so feed updates arrive only between onResume() and
        // onPause().
        stationsFeed.deleteObserver(this);
        application.removeAudioEventListener(this);
        AimChromecast.getInstance().removeAudioEventListener(this);
    }

    @Override
    public final void onResume() {
        // super.onResume() registers the audio listeners whenever application is set, before the
        // visibility check below.
        super.onResume();
        // Nothing below is registered while the page is not the visible one.
        if (!getUserVisibleHint()) {
            return;
        }

        //
        // monitor feed updates
        //
        stationsFeed.addObserver(this);
        // A load that landed before this (behind the tab's slide-in, or while paused) is shown now.
        update(stationsFeed, null);
        // monitor listen events
        AimChromecast.getInstance().addAudioEventListener(this);
        application.addAudioEventListener(this);
    }

    @Override
    public final void audioEventReceived(AudioEvent pEvent) {
        // perform change to ui here
        final boolean isLiveStream = pEvent.type == AudioEvent.AudioType.LIVE || pEvent.type == AudioEvent.AudioType.LIVE_SEEKABLE;

        // Only LIVE and LIVE_SEEKABLE events refresh the rows; all other audio types are ignored.
        if (isLiveStream) {
            switch (pEvent.state) {

                // PLAYING, PAUSED and STOPPED each trigger one refresh; any other state does
                // nothing.
                case PLAYING:
                case PAUSED:
                case STOPPED:
                    // runOnUiThread makes notifyDataSetChanged run on the UI thread, whatever
                    // thread delivered the audio event.
                    k().runOnUiThread(
                            new StationsRefresher(StationsFragment.this));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public final void update(Observable observable, Object data) {
        Logger.log("update()");
        // Calls from any observable other than stationsFeed are ignored.
        if (observable == stationsFeed) {
            Logger.log("observable == allStationsFeed");
            // Skipped once onDestroy() has cleared rootView.
            if (rootView != null) {
                // update adapter
                k().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Any exception here is swallowed, so that refresh is skipped and the rows
                        // stay as they were.
                        try {
                            swipeRefresh.setRefreshing(false);
                            CardView lytRefresh = (CardView) rootView.findViewById(R.id.lytRefresh);
                            // The refresh card is recoloured with the current background colour on
                            // every update.
                            lytRefresh.setCardBackgroundColor(application.getBackgroundColor());
                            // Rows are replaced only when the feed has stations, so an empty load
                            // keeps the previous rows, including the first rows seeded from the
                            // application feed.
                            if (stationsFeed.hasStations()) {
                                pageManager.updateItems(stationsFeed);
                                stationsAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }
}

/*
 * Builds the flat list of page items for the stations page from the app's featured stations and a
 * station list feed. updateItems clears and refills the one items list that getItems hands out, so
 * callers holding that list see the new contents. Unless the app is an aggregator, the list opens
 * with a large title and the featured stations, then a titled section of stations related to those
 * featured ones. A titled section of all radio stations follows whenever the feed has any
 * stations.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public class StationsPageManager {

    /**
     * The app is read once from the framework's static instance when the manager is created, so
     * that instance must already be set and be a ListenMainApplication.
     */
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    private ArrayList<PageItem> items = new ArrayList<>();

    public StationsPageManager() {
    }

    public ArrayList<PageItem> getItems() {
        return items;
    }

    public void updateItems(StationListFeed stationListFeed) {
        // Clearing first means a null feed or an exception still leaves a rebuilt page, holding
        // only what was added before that point.
        items.clear();
        try {
            // featured stations ONLY (if not aggregator apps)
            if (!app.isAggregatorApp()) {
                items.add(new PageItem(PageItemType.TITLE_LARGE, app.getLocalizedString("main_navbar_stations")));
                ArrayList<StationListItem> featured = app.getFeaturedStations();
                for (StationListItem station : featured) {
                    items.add(new PageItem(PageItemType.STATION, station));
                }
            }

            if (stationListFeed != null) {
                ArrayList<StationListItem> allStations = stationListFeed.getStations();
                if (allStations.size() > 0) {
                    // things you might also like
                    if (!app.isAggregatorApp()) {
                        ArrayList<PageItem> related = new ArrayList<>();
                        ArrayList<StationListItem> featured = app.getFeaturedStations();
                        // Related stations come from each featured station's live feed entry
                        // rather than the stored featured entry, so only featured stations the
                        // feed currently knows contribute.
                        for (StationListItem featuredStation : featured) {
                            // look up the station info from the feed
                            StationListItem liveFeaturedStation = stationListFeed.getStationListItem(featuredStation.stationCode);
                            if (liveFeaturedStation != null && liveFeaturedStation.stationRelated != null) {
                                for (StationListItem stationRelated : liveFeaturedStation.stationRelated) {
                                    if (stationRelated.stationType.equals("radio")) { // exclude Listenagain stations and other non-radio streams
                                        // The related entry is swapped for the feed's own entry,
                                        // so the page shows the feed's data and its premium flag.
                                        StationListItem liveStationRelated = stationListFeed.getStationListItem(stationRelated.stationCode);
                                        // premium station filtering
                                        if(!liveStationRelated.isPremium() || app.isRevenueCatEnabled()) {
                                            PageItem pi = new PageItem(PageItemType.STATION, liveStationRelated);
                                            // A station related to several featured stations is
                                            // added once, as judged by PageItem.equals, keeping
                                            // first-seen order.
                                            if (!related.contains(pi)) {
                                                related.add(pi);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The section title is added only when at least one related station
                        // survived the filters.
                        if (related.size() > 0) {
                            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("more_stations_something_else_header")));
                            items.addAll(related);
                        }
                    }
                    // all stations
                    items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("more_stations_all_stations_header")));
                    for (StationListItem station : allStations) {
                        // exclude Listenagain stations and other non-radio streams
                        if(station.stationType.equals("radio")) {
                            if(!station.isPremium() || app.isRevenueCatEnabled()) {
                                items.add(new PageItem(PageItemType.STATION, station));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the build, leaving the items added so far.
            e.printStackTrace();
        }
    }

}

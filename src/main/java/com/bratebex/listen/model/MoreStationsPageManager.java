package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

/**
 * Builds the flat item list for the "all stations" page: a title, then every radio station in the
 * feed (premium ones only when purchases are enabled).
 */
public class MoreStationsPageManager {

    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    private ArrayList<PageItem> items = new ArrayList<>();

    public ArrayList<PageItem> getItems() {
        return items;
    }

    /**
     * Rebuilds the list in place, so an adapter holding it sees the new rows; with no feed or no
     * stations the list is left empty.
     */
    public void updateItems(StationListFeed stationListFeed) {
        items.clear();
        if (stationListFeed == null) {
            return;
        }
        try {
            ArrayList<StationListItem> allStations = stationListFeed.getStations();
            if (allStations.size() > 0) {
                items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("more_stations_all_stations_header")));
                for (StationListItem station : allStations) {
                    // Listen-again and other non-radio streams are left out.
                    if ("radio".equals(station.stationType) && (!station.isPremium() || app.isRevenueCatEnabled())) {
                        items.add(new PageItem(PageItemType.STATION, station));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

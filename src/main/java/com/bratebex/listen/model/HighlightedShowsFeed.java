/*
 * Reads JSON with Gson into nested objects: apps, each with an app code and station splits, and
 * each split with a list of show ids. Observers then receive either that result or the
 * JsonSyntaxException. getHighlightedShows picks the show ids for the current app code. It starts
 * from the first split's ids and switches to a split whose station code matches the default
 * station's id, then turns the ids into ShowItems through the app's shows feed. Before the first
 * parse both query methods see no data.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvolia.framework.controller.MainApplication;

import app.listen.support.ListenUrls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import feed.AuthorizationFeed;

/**
 * A feed for reading global highlighted Show item feed.
 */
public class HighlightedShowsFeed extends AuthorizationFeed {

    private static final String TAG = "HighlightedShowsFeed";

    /**
     * Null until a parse succeeds, and also null if Gson reads empty input.
     */
    public HighlightedShows highlightedShows = null;
    private Gson gson = new Gson();



    /**
     * Get highlighted shows for default station
     */
    public List<ShowItem> getHighlightedShows() {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        String appId = ListenUrls.appCode;

        List<ShowItem> showItems = new ArrayList<>();
        List<String> showIds = null;

        // The station id used to pick a split comes from the first station: its root "name"
        // attribute finds the station list entry, and getId with the station's name gives the id.
        StationItem stationItem = app.getFirstStation();
        StationListItem stationListItem = app.allStationsFeed.getStationListItemByName(stationItem.getRootAttribute("name"));
        stationListItem.getRootId();
        String stationId = stationListItem.getId(stationItem.getName());

        if (highlightedShows != null && highlightedShows.apps != null) {
            for (AppShows app1 : highlightedShows.apps) {
                // Entries for other app codes are ignored. If several entries share this app code,
                // each later one replaces showIds.
                if (app1 != null && app1.appCode.equals(appId)) {

                    // An entry with no splits leaves showIds as an earlier matching entry set it,
                    // or null.
                    if (app1.splits == null || app1.splits.isEmpty()) continue;

                    // The first split's ids are the default, even when that list is null or empty.
                    showIds = app1.splits.get(0).showIds;

                    for (SplitShows split : app1.splits) {
                        // A matching split overrides the default only if it has at least one id,
                        // and the last such split wins. Example: splits A:[1,2] and B:[3] give [3]
                        // for station B and [1,2] for station C.
                        if (split != null && split.stationCode.equals(stationId)) {
                            if (split.showIds != null && split.showIds.size() > 0) {
                                showIds = split.showIds;
                            }
                        }
                    }

                }
            }
        }


        // Id order is kept, and ids the shows feed doesn't know are dropped. The result may be
        // empty but is never null.
        if (showIds != null && showIds.size() > 0) {
            for (String id : showIds) {
                ShowItem showItem = app.showsFeed.getShowItem(id);
                if (showItem != null) {
                    showItems.add(showItem);
                }
            }
        }


        return showItems;
    }



    /**
     * True when any non-null entry has the current app code, whether or not it has splits or ids,
     * so getHighlightedShows can still return an empty list.
     */
    public boolean hasHighlightedShows() {
        String appId = ListenUrls.appCode;

        boolean success = false;
        if (highlightedShows != null && highlightedShows.apps != null) {
            for (AppShows app1 : highlightedShows.apps) {
                if (app1 != null && app1.appCode.equals(appId)) {
                    success = true;
                }
            }
        }

        return success;
    }


    /**
     * Parse InputStream response
     * @param inputStream
     */
    @Override
    public void parseData(InputStream inputStream) {
        try {
            // Parse feed
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // Gson fills fields by their JSON key names: apps, appCode, splits, stationCode,
            // showIds. Keys missing from the JSON leave those fields null.
            highlightedShows = gson.fromJson(reader, HighlightedShows.class);
            if (highlightedShows != null) {
                highlightedShows.toString();
            }

            hasHighlightedShows();

        } catch (JsonSyntaxException e) {
            // On malformed JSON the assignment above never completes, so the previous
            // highlightedShows value stays, and observers get the exception instead of data. Other
            // Gson exceptions are not caught here.
            setChanged();
            notifyObservers(e);
            return;
        }

        // notify observers
        setChanged();
        // This can pass null when Gson returned null for empty input.
        notifyObservers(highlightedShows);

    }


    public class HighlightedShows {

        /**
         * One entry per app; null when the JSON has no "apps" key.
         */
        public ArrayList<AppShows> apps;

        private HighlightedShows() {}

        @Override
        public String toString() {
            return "HighlightedShows{" +
                    "apps=" + apps +
                    '}';
        }
    }


    public class AppShows {

        public String appCode;
        /**
         * Station-specific id lists; the first one is the fallback in getHighlightedShows.
         */
        public ArrayList<SplitShows> splits;

        private AppShows() {}

        @Override
        public String toString() {
            return "AppShows{" +
                    "appCode='" + appCode + '\'' +
                    ", splits=" + splits +
                    '}';
        }
    }


    public class SplitShows {

        /**
         * Compared with the id derived from the default station in getHighlightedShows.
         */
        public String stationCode;
        public ArrayList<String> showIds;

        private SplitShows() {}

        @Override
        public String toString() {
            return "SplitShows{" +
                    "stationCode='" + stationCode + '\'' +
                    ", showIds=" + showIds +
                    '}';
        }
    }



}

/*
 * Parses a JSON array of ShowItem from a stream into a list, a by-id map, per-kind lists, featured
 * lists and tag-based podcast categories, then notifies observers with the list or the parse
 * exception. Getters build filtered views in reused display lists, dropping premium-only entries
 * unless RevenueCat is enabled, and can limit highlighted shows to the first station. View times
 * are kept in local prefs so that hasShowNewEpisodes can compare them with publish times. The
 * getters have data only after parseData runs, and because the display lists are shared, each call
 * overwrites what an earlier call returned.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renvolia.framework.controller.MainApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import logging.DebugLog;
import logging.Logger;

import prefs.LocalPrefsStore;

import feed.AuthorizationFeed;

public class ShowsFeed extends AuthorizationFeed {
    private Gson gson = new Gson();

    /**
     * Replaced by each parse and possibly sorted by title, while the per-kind lists keep feed
     * order.
     */
    public ArrayList<ShowItem> shows = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> listenAgain = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> boxset = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> podcast = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> highlightedShows = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> highlightedPodcasts = new ArrayList<ShowItem>();
    /**
     * Shared by getShows and getPodcastsByRecent, so calling either clears the list the other
     * returned.
     */
    public ArrayList<ShowItem> displayShows = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> displayHighlightedShows = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> displayHighlightedPodcasts = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> displayBrandShows = new ArrayList<ShowItem>();
    public ArrayList<ShowItem> displayBrandHighlightedShows = new ArrayList<ShowItem>();
    /**
     * Keyed by ShowItem.getId(), so entries of different kinds with the same id number overwrite
     * each other and the later feed item wins.
     */
    public HashMap<Integer, ShowItem> showsMap = new HashMap<Integer, ShowItem>();
    public HashMap<String, ArrayList<ShowItem>> podcastCategories = new HashMap<String, ArrayList<ShowItem>>();

    /**
     * When true, the parsed list is sorted by title even in aggregator apps.
     */
    private boolean sortAZ = false;

    private LocalPrefsStore showViewDateSettings = new LocalPrefsStore();

    public ShowsFeed() {
        super();
    }

    /**
     * Splits the tags on commas without trimming, so "news" and " news" become separate keys. For
     * tags "a,b" the item goes into both lists, and a list is created the first time a tag is
     * seen. A premium-only item is left out when RevenueCat is disabled, but its tags still get
     * lists, so a category can exist with no items.
     */
    private void addPodcastToCategory(ShowItem item) {
        if (item.podcastChannel != null && item.podcastChannel.podcastChannelTags != null && !item.podcastChannel.podcastChannelTags.isEmpty()) {
            ListenMainApplication app = ((ListenMainApplication) MainApplication.instance);
            boolean hasRevenueCat = app.isRevenueCatEnabled();

            String[] tags = item.podcastChannel.podcastChannelTags.split(",");
            if (tags != null && tags.length > 0) {
                for (String tag : tags) {
                    if (podcastCategories.containsKey(tag)) {
                        ArrayList<ShowItem> channels = podcastCategories.get(tag);
                        if (hasRevenueCat || !item.isPremiumOnly) {
                            channels.add(item);
                        }
                    } else {
                        ArrayList<ShowItem> channels = new ArrayList<ShowItem>();
                        if (hasRevenueCat || !item.isPremiumOnly) {
                            channels.add(item);
                        }

                        podcastCategories.put(tag, channels);
                    }
                }
            }
        }
    }

    /**
     * Debug output only: each category name followed by the raw titles of its items.
     */
    private void logPodcastCategories() {
        Logger.log("logPodcastCategories()");
        ArrayList<String> keys = new ArrayList<String>(podcastCategories.keySet());
        for (String key : keys) {
            Logger.log("category: " + key);
            ArrayList<ShowItem> items = podcastCategories.get(key);
            for (ShowItem item : items) {
                DebugLog.print(new StringBuilder("  "), item.title);
            }
        }
    }

    /**
     * Rebuilds the shared list from the featured podcasts, keeping premium-only ones only when
     * RevenueCat is enabled.
     */
    public ArrayList<ShowItem> getHighlightedPodcasts() {
        displayHighlightedPodcasts.clear();

        ListenMainApplication app = ((ListenMainApplication) MainApplication.instance);
        boolean hasRevenueCat = app.isRevenueCatEnabled();

        for (ShowItem item : highlightedPodcasts) {
            if (!hasRevenueCat && item.isPremiumOnly) {
                continue;
            }

            displayHighlightedPodcasts.add(item);
        }

        return displayHighlightedPodcasts;
    }

    /**
     * Prefers the separate highlighted-shows feed when it has entries and filters those on premium
     * alone. Otherwise it uses the featured items from the last parse. In a single-brand app whose
     * first station has several locations, it keeps only items whose station code equals that
     * station's id. Any exception is printed, and the entries added so far are returned.
     */
    public ArrayList<ShowItem> getHighlightedShows() {
        try {
            displayHighlightedShows.clear();

            ListenMainApplication app = ((ListenMainApplication) MainApplication.instance);
            boolean hasRevenueCat = app.isRevenueCatEnabled();
            boolean hasMultipleBrands = app.isAggregatorApp();

            StationItem firstStation = app.getFirstStation();
            StationListItem station = app.allStationsFeed.getStationListItemByName(firstStation.getRootAttribute("name"));
            // The station list may not have loaded yet; the first station's filter then finds nothing.
            String stationId = station == null ? null : station.getId(firstStation.getName());
            firstStation.getId();

            int showAll = 0;
            // showAll becomes 1 only for a non-aggregator app with a multi-location first station.
            if (!hasMultipleBrands) {
                if (firstStation.hasMultipleLocations()) {
                    showAll = 1;
                }
            }

            ListenMainApplication aApp = (ListenMainApplication) MainApplication.instance;
            if (aApp.highlightedShowsFeed.hasHighlightedShows()) {
                for (ShowItem item : aApp.highlightedShowsFeed.getHighlightedShows()) {
                    if (!hasRevenueCat && item.isPremiumOnly) {
                        continue;
                    }

                    displayHighlightedShows.add(item);
                }
            } else {
                for (ShowItem item : highlightedShows) {
                    if (!hasRevenueCat && item.isPremiumOnly) {
                        continue;
                    }

                    if (showAll == 1) {
                        // With a null stationId nothing matches, so no featured item is kept in
                        // this mode.
                        if (item.getStationCode() != null && item.getStationCode().equals(stationId)) {
                            displayHighlightedShows.add(item);
                        }
                    } else {
                        displayHighlightedShows.add(item);
                    }
                }
            }

            int debug = displayHighlightedShows.size();
        } catch (Exception ex) {
            String msg = ex.getMessage();
            ex.printStackTrace();
        }

        return displayHighlightedShows;
    }

    public HashMap<String, ArrayList<ShowItem>> getPodcastCategories() {
        return podcastCategories;
    }

    /**
     * Copies the podcasts in feed order, since parseData sorts only shows, into the shared
     * displayShows list.
     */
    public ArrayList<ShowItem> getPodcastsByRecent() {
        displayShows.clear();

        displayShows.addAll(podcast);

        return displayShows;
    }

    /**
     * Builds a fresh list on every call with the premium-only shows in list order, ignoring
     * RevenueCat.
     */
    public List<ShowItem> getPremiumShows() {
        ArrayList<ShowItem> premiumShows = new ArrayList<ShowItem>();
        if (shows.size() > 0) {
            for (ShowItem item : shows) {
                if (item.isPremiumOnly) {
                    premiumShows.add(item);
                }
            }
        }
        return premiumShows;
    }

    /**
     * Looks up the map filled by parseData; an unknown id gives null.
     */
    public ShowItem getShowItem(int id) {
        try {
            return showsMap.get(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A non-numeric id such as "abc" makes parseInt throw, which is caught and turned into null.
     */
    public ShowItem getShowItem(String id) {
        try {
            return showsMap.get(Integer.parseInt(id));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans linearly for a match on both the resolved numeric id and the raw type field; the first
     * match wins.
     */
    public ShowItem getShowItem(int id, String type) {
        for (ShowItem item : shows) {
            if (item.getId() == id && item.type.equals(type)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Matches when the app URL contains the given text anywhere, so a short id can match a longer
     * URL; the first match in list order wins.
     */
    public ShowItem getShowItemByAppUrl(String id) {
        Logger.log("DEEP getShowItemByAppUrl(" + id + ")");
        for (ShowItem item : shows) {
            if (item.appUrl != null && item.appUrl.contains(id)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Compares against the raw string id field, not getId().
     */
    public ShowItem getShowItemById(String id) {
        Logger.log("DEEP getShowItemById(" + id + ")");
        for (ShowItem item : shows) {
            if (item.id.equals(id)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Matches the raw, untrimmed title exactly, ignoring case.
     */
    public ShowItem getShowItemByName(String name) {
        Logger.log("DEEP getShowItemByName(" + name + ")");
        for (ShowItem item : shows) {
            if (item.title.equalsIgnoreCase(name)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Checks box-set entries only.
     */
    public ShowItem getShowItemByStationId(int stationId) {
        Logger.log("DEEP getShowItemByStationId(" + stationId + ")");
        for (ShowItem item : shows) {
            if (item.boxSet != null && item.boxSet.stationId == stationId) {
                return item;
            }
        }

        return null;
    }

    /**
     * Fills the shared list with every show, dropping premium-only ones unless RevenueCat is
     * enabled. A second pass runs only when the first kept nothing, and it keeps the shows whose
     * station code equals the brand id. Exceptions are printed, and the partial list is returned.
     */
    public ArrayList<ShowItem> getShows() {
        try {
            displayShows.clear();

            ListenMainApplication app = ((ListenMainApplication) MainApplication.instance);
            boolean hasRevenueCat = app.isRevenueCatEnabled();
            boolean hasMultipleBrands = app.isAggregatorApp();

            StationItem firstStation = app.getFirstStation();
            StationListItem station = app.allStationsFeed.getStationListItemByName(firstStation.getRootAttribute("name"));
            // The station list may not have loaded yet; the brand fallback then finds nothing.
            String brandId = station == null ? null : station.getRootId();
            firstStation.getId();

            boolean isVoiceStation = firstStation.hasMultipleLocations();

            for (ShowItem item : shows) {
                if (!hasRevenueCat && item.isPremiumOnly) {
                    continue;
                }

                displayShows.add(item);
            }

            if (displayShows.size() == 0) {
                for (ShowItem item : shows) {
                    if (!hasRevenueCat && item.isPremiumOnly) {
                        continue;
                    }

                    if (item.getStationCode() != null && item.getStationCode().equals(brandId)) {
                        displayShows.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            String msg = ex.getMessage();
            ex.printStackTrace();
        }

        return displayShows;
    }

    public boolean hasPodcasts() {
        for (ShowItem item : shows) {
            if (item.podcastChannel != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the item has publish text and either it was never viewed or its parsed publish
     * time in milliseconds is later than the stored view time. For example, a publish time of 5000
     * and a view time of 4000 give true, while a view time of 6000 gives false.
     */
    public boolean hasShowNewEpisodes(ShowItem item) {
        boolean hasNewEpisodes = false;

        if (item.lastEpisodePublishedAt != null) {
            Date lastPublishedDate = item.getLastEpisodePublishedDate();
            if (!showViewDateSettings.isViewed(item.id)) {
                hasNewEpisodes = true;
            } else {
                long lastViewedTime = showViewDateSettings.getViewedTime(item.id);
                long lastPublishedTime = lastPublishedDate.getTime();

                if (lastPublishedTime > lastViewedTime) {
                    hasNewEpisodes = true;
                }
            }
        }

        return hasNewEpisodes;
    }

    public boolean hasShows() {
        Logger.log("hasShows()");
        // shows is replaced by Gson's output in parseData, so it is checked for null before its
        // size.
        if (shows != null && shows.size() != 0) {
            return true;
        }

        return false;
    }

    // PARSE

    @Override
    public void parseData(InputStream stream) {
        try {
            // The prefs store is set up here, so setShowViewed and hasShowNewEpisodes depend on an
            // earlier parse.
            showViewDateSettings.init(((ListenMainApplication) MainApplication.instance), "ShowViewDateSettings");

            // Clearing the derived lists stops a re-parse from keeping items of an earlier feed.
            highlightedShows.clear();
            highlightedPodcasts.clear();
            podcast.clear();
            boxset.clear();
            listenAgain.clear();
            podcastCategories.clear();

            BufferedReader streamReader = new BufferedReader(new InputStreamReader(stream));
            Type type = new TypeToken<ArrayList<ShowItem>>() { }.getType();
            // A malformed payload throws JsonSyntaxException, which is handled below.
            shows = gson.fromJson(streamReader, type);

            // One item can land in several lists: a featured podcast goes into highlightedShows,
            // highlightedPodcasts, podcast and its tag categories.
            for (ShowItem item : shows) {
                showsMap.put(item.getId(), item);

                if (item.isFeatured) {
                    highlightedShows.add(item);
                }
                if (item.podcastChannel != null && item.podcastChannel.podcastChannelFeatured == 1) {
                    highlightedPodcasts.add(item);
                }
                if (item.listenAgainShow != null) {
                    listenAgain.add(item);
                }
                if (item.boxSet != null) {
                    boxset.add(item);
                }
                if (item.podcastChannel != null) {
                    podcast.add(item);
                    addPodcastToCategory(item);
                }
            }

            logPodcastCategories();

            // Sorting runs after the per-kind lists are filled, so only shows is reordered.
            // Aggregator apps keep feed order unless setSortAZ(true) was called before parsing.
            if (!((ListenMainApplication) MainApplication.instance).isAggregatorApp() || sortAZ) {
                Collections.sort(shows, new ShowComparator());
            }
        } catch (JsonSyntaxException e) {
            // Observers receive the exception instead of the list, and the early return skips the
            // list notification.
            String msg = e.getMessage();
            setChanged();
            notifyObservers(e);
            return;
        }

        // The change flag is set before notifying, as the observer notification requires.
        setChanged();
        notifyObservers(shows);
    }

    /**
     * Stores the current time in milliseconds under the item's string id, then applies the edit
     * when the store has an editor.
     */
    public void setShowViewed(ShowItem item) {
        showViewDateSettings.setViewedTime(System.currentTimeMillis(), item.id);
        if (showViewDateSettings.editor != null) {
            showViewDateSettings.editor.apply();
        }
    }

    /**
     * Takes effect at the next parseData call.
     */
    public void setSortAZ(boolean sortAZ) {
        this.sortAZ = sortAZ;
    }

    // COMPARATOR

    public class ShowComparator implements Comparator<ShowItem> {
        /**
         * Orders by lowercased, trimmed title, so "  Zed" sorts after "alpha". Both titles must be
         * non-null.
         */
        @Override
        public int compare(ShowItem i1, ShowItem i2) {
            String t1 = i1.title.toLowerCase().trim();
            String t2 = i2.title.toLowerCase().trim();
            return t1.compareTo(t2);
        }
    }
}

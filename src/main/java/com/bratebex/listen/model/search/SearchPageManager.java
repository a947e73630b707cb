/*
 * Runs one search query against up to five SearchFeed endpoints: stations, podcasts and podcast
 * episodes always, plus shows and show episodes when shows are enabled. The manager observes each
 * feed and passes every feed update on to its own observers without an argument, so those
 * observers must call the getters to rebuild. The getters turn raw results into PageItem rows by
 * resolving IDs through the app's show and station catalogs, dropping any result that cannot be
 * found. getAllItems builds a combined page capped per section, while the per-type getters return
 * uncapped lists for dedicated tabs.
 */
package com.bratebex.listen.model.search;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationListItem;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import app.listen.support.ListenUrls;

/**
 * SearchPageManager
 */

public class SearchPageManager extends Observable implements Observer {

    private static final String TAG = "SearchPageManager";
    /**
     * A per-section cap that only applies in getAllItems; for example, 14 station hits show the
     * first 10 plus one load-more button.
     */
    private static final int MAX_ALL_RESULTS = 10;

    private ListenMainApplication app;
    private static SearchPageManager instance = null;
    /**
     * Set by setEnabled and only reported through isEnabled; search runs whatever this value is.
     */
    private boolean enabled = false;
    /**
     * Gates the two show feeds in search; getAllItems still reads their results either way.
     */
    private boolean enabledShows = false;

    private SearchFeed stationsFeed;
    private SearchFeed podcastsFeed;
    private SearchFeed podcastsEpisodesFeed;
    private SearchFeed showsFeed;
    private SearchFeed showsEpisodesFeed;
    /**
     * The last string passed to search, reset to empty by clear.
     */
    private String latestQuery = "";

    // ---------- INITIALISATION ----------

    public SearchPageManager() {
        stationsFeed = new SearchFeed();
        podcastsFeed = new SearchFeed();
        podcastsEpisodesFeed = new SearchFeed();
        showsFeed = new SearchFeed();
        showsEpisodesFeed = new SearchFeed();

        // Taken from the application singleton, so it must exist before the first instance is
        // created; the public constructor allows instances other than the shared one.
        this.app = (ListenMainApplication) MainApplication.instance;
    }

    public static SearchPageManager getInstance() {
        if (instance == null)
            instance = new SearchPageManager();
        return instance;
    }

    // ---------- SEARCH QUERY ----------

    public void clear() {
        // Each feed is stopped, detached and emptied, so a response that arrives late can no
        // longer notify this manager. Observers are notified once at the end and then see empty
        // lists.
        latestQuery = "";

        // Stations
        stationsFeed.stopFeed();
        stationsFeed.deleteObserver(this);
        stationsFeed.clear();

        // Podcasts
        podcastsFeed.stopFeed();
        podcastsFeed.deleteObserver(this);
        podcastsFeed.clear();

        // PodcastEpisodes
        podcastsEpisodesFeed.stopFeed();
        podcastsEpisodesFeed.deleteObserver(this);
        podcastsEpisodesFeed.clear();

        // Shows
        showsFeed.stopFeed();
        showsFeed.deleteObserver(this);
        showsFeed.clear();

        // ShowsEpisodes
        showsEpisodesFeed.stopFeed();
        showsEpisodesFeed.deleteObserver(this);
        showsEpisodesFeed.clear();

        setChanged();
        notifyObservers();
    }

    public String getLatestQuery() {
        return latestQuery;
    }

    public void search(String searchQuery) {
        // For each feed, the previous request is stopped before the new URL is set, only one load
        // error is allowed, and 40000 ms timeouts are used. Removing the observer before adding it
        // keeps the manager registered once per feed.
        latestQuery = searchQuery;

        // Stations
        stationsFeed.stopFeed();
        String url = ListenUrls.searchStationUrl(searchQuery);
        stationsFeed.setUrl(url);
        ListenUrls.searchStationUrl(searchQuery);
        stationsFeed.setMaxLoadErrors(1);
        stationsFeed.setConnectTimeout(40000);
        stationsFeed.setLoadTimeout(40000);
        stationsFeed.setReadTimeout(40000);
        stationsFeed.setUpdateInterval(-1);
        stationsFeed.deleteObserver(this);
        stationsFeed.addObserver(this);
        stationsFeed.startFeed();

        // Podcasts
        podcastsFeed.stopFeed();
        String podcastsUrl = ListenUrls.searchPodcastsUrl(searchQuery);
        podcastsFeed.setUrl(podcastsUrl);
        ListenUrls.searchPodcastsUrl(searchQuery);
        podcastsFeed.setMaxLoadErrors(1);
        podcastsFeed.setConnectTimeout(40000);
        podcastsFeed.setLoadTimeout(40000);
        podcastsFeed.setReadTimeout(40000);
        podcastsFeed.setUpdateInterval(-1);
        podcastsFeed.deleteObserver(this);
        podcastsFeed.addObserver(this);
        podcastsFeed.startFeed();

        // Podcasts Episodes
        podcastsEpisodesFeed.stopFeed();
        String podcastsEpisodeUrl = ListenUrls.searchPodcastEpisodesUrl(searchQuery);
        podcastsEpisodesFeed.setUrl(podcastsEpisodeUrl);
        ListenUrls.searchPodcastEpisodesUrl(searchQuery);
        podcastsEpisodesFeed.setMaxLoadErrors(1);
        podcastsEpisodesFeed.setConnectTimeout(40000);
        podcastsEpisodesFeed.setLoadTimeout(40000);
        podcastsEpisodesFeed.setReadTimeout(40000);
        podcastsEpisodesFeed.setUpdateInterval(-1);
        podcastsEpisodesFeed.deleteObserver(this);
        podcastsEpisodesFeed.addObserver(this);
        podcastsEpisodesFeed.startFeed();

        // SHOWS
        if(isEnabledShows()){
            // Shows
            showsFeed.stopFeed();
            String showsUrl = ListenUrls.searchBoxSetUrl(searchQuery);
            showsFeed.setUrl(showsUrl);
            ListenUrls.searchBoxSetUrl(searchQuery);
            showsFeed.setMaxLoadErrors(1);
            showsFeed.setConnectTimeout(40000);
            showsFeed.setLoadTimeout(40000);
            showsFeed.setReadTimeout(40000);
            showsFeed.setUpdateInterval(-1);
            showsFeed.deleteObserver(this);
            showsFeed.addObserver(this);
            showsFeed.startFeed();

            // Shows Episodes
            showsEpisodesFeed.stopFeed();
            String showsEpisodeUrl = ListenUrls.searchListenAgainUrl(searchQuery);
            showsEpisodesFeed.setUrl(showsEpisodeUrl);
            ListenUrls.searchListenAgainUrl(searchQuery);
            showsEpisodesFeed.setMaxLoadErrors(1);
            showsEpisodesFeed.setConnectTimeout(40000);
            showsEpisodesFeed.setLoadTimeout(40000);
            showsEpisodesFeed.setReadTimeout(40000);
            showsEpisodesFeed.setUpdateInterval(-1);
            showsEpisodesFeed.deleteObserver(this);
            showsEpisodesFeed.addObserver(this);
            showsEpisodesFeed.startFeed();
        }
    }

    // ---------- ENABLED ----------

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEnabledShows() {
        return enabledShows;
    }

    /**
     * Only the exact string "true" enables a flag; null, "TRUE" or any other value gives false.
     */
    public void setEnabled(String enabled, String enabledShows) {
        this.enabled = ((enabled != null) && enabled.equals("true"));
        this.enabledShows = ((enabledShows != null) && enabledShows.equals("true"));
    }

    // ---------- INTERFACE METHODS ----------

    /**
     * Observable has updated
     */
    @Override
    public void update(Observable o, Object arg) {
        setChanged();
        notifyObservers();
    }

    // ---------- GET PAGE ITEMS ----------

    /**
     * Get all page items
     *
     * @return list of items
     */
    public List<PageItem> getAllItems() {
        // Layout is a divider, then the stations block, the podcasts block and the shows block,
        // then a closing divider; the result is empty when all five sources are empty. The station
        // button follows the station rows, while the podcast and show buttons come after both of
        // their subsections. Example: 3 podcasts and 12 episodes give a title with 3 rows, a title
        // with 10 episodes, then one PODCASTS load-more button.
        List<PageItem> items = new ArrayList<>();

        List<PageItem> stations = getStations();
        List<PageItem> podcasts = getPodcasts();
        List<PageItem> podcastsEpisodes = getPodcastsEpisodes();
        List<PageItem> shows = getShows();
        List<PageItem> showsEpisodes = getShowsEpisodes();

        if (!stations.isEmpty() || !podcasts.isEmpty() || !podcastsEpisodes.isEmpty() || !shows.isEmpty() || !showsEpisodes.isEmpty()) {
            PageItemType type = PageItemType.DIVIDER;
            items.add(new PageItem(type));

            // Stations
            if (!stations.isEmpty()) {
                items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_stations")));

                if (stations.size() > MAX_ALL_RESULTS) {
                    items.addAll(stations.subList(0, MAX_ALL_RESULTS));

                    // Load more results button
                    items.add(new PageItem(PageItemType.LOAD_MORE_BUTTON, app.getLocalizedString("search_more_results"), SearchType.STATIONS));
                } else {
                    items.addAll(stations);
                }
            }

            // Podcasts
            if (!podcasts.isEmpty() || !podcastsEpisodes.isEmpty()) {
                // Podcasts
                if (!podcasts.isEmpty()) {
                    items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_podcasts")));

                    if (podcasts.size() > MAX_ALL_RESULTS) {
                        items.addAll(podcasts.subList(0, MAX_ALL_RESULTS));
                    } else {
                        items.addAll(podcasts);
                    }
                }

                // Podcast episodes
                if (!podcastsEpisodes.isEmpty()) {
                    items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_podcast_episodes")));

                    if (podcastsEpisodes.size() > MAX_ALL_RESULTS) {
                        items.addAll(podcastsEpisodes.subList(0, MAX_ALL_RESULTS));
                    } else {
                        items.addAll(podcastsEpisodes);
                    }
                }

                // Load more results button
                if (podcasts.size() > MAX_ALL_RESULTS || podcastsEpisodes.size() > MAX_ALL_RESULTS) {
                    items.add(new PageItem(PageItemType.LOAD_MORE_BUTTON, app.getLocalizedString("search_more_results"), SearchType.PODCASTS));
                }
            }

            // Shows
            if (!shows.isEmpty() || !showsEpisodes.isEmpty()) {
                // Shows
                if (!shows.isEmpty()) {
                    items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_shows")));

                    if (shows.size() > MAX_ALL_RESULTS) {
                        items.addAll(shows.subList(0, MAX_ALL_RESULTS));
                    } else {
                        items.addAll(shows);
                    }
                }

                // Show episodes
                if (!showsEpisodes.isEmpty()) {
                    items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_show_episodes")));

                    if (showsEpisodes.size() > MAX_ALL_RESULTS) {
                        items.addAll(showsEpisodes.subList(0, MAX_ALL_RESULTS));
                    } else {
                        items.addAll(showsEpisodes);
                    }
                }

                // Load more results button
                if (shows.size() > MAX_ALL_RESULTS || showsEpisodes.size() > MAX_ALL_RESULTS) {
                    items.add(new PageItem(PageItemType.LOAD_MORE_BUTTON, app.getLocalizedString("search_more_results"), SearchType.SHOWS));
                }
            }

            items.add(new PageItem(type));
        }

        return items;
    }

    /**
     * Get podcast page items
     *
     * @return list of items
     */
    public List<PageItem> getPodcasts() {
        // Each entityId is parsed as an int and looked up in app.showsFeed; Integer.parseInt
        // throws on a non-numeric value. Results missing from the catalog are dropped, so there
        // can be fewer rows than hits.
        List<PageItem> items = new ArrayList<>();

        List<SearchFeed.SearchResult> results = podcastsFeed.getResults();
        for (SearchFeed.SearchResult result : results) {
            ShowItem showItem = app.showsFeed.getShowItem(Integer.parseInt(result.entityId));
            if (showItem != null) {
                items.add(new PageItem(PageItemType.SHOW, showItem));
            }
        }

        return items;
    }

    /**
     * Uses the embedded resource instead of entityId, and only keeps episodes whose show is found
     * in the catalog. The parsed resource is modified in place by having the show title written
     * onto it before it is converted.
     */
    public List<PageItem> getPodcastsEpisodes() {
        List<PageItem> items = new ArrayList<>();

        List<SearchFeed.SearchResult> results = podcastsEpisodesFeed.getResults();
        for (SearchFeed.SearchResult result : results) {
            // Podcatcher episode
            AudibleItem audible = result.resource;
            if (audible != null) {
                int showId = audible.getShowId();

                ShowItem showItem = app.showsFeed.getShowItem(showId);
                if (showItem != null) {
                    audible.show = showItem.title;
                    AudibleOnDemandItem episode = audible.toAudibleOnDemandItem();

                    // The result's first station code fills in for a missing code, and an empty
                    // list leaves the code null.
                    if (episode.stationCode == null && result.stationCodes.size() > 0)
                        episode.stationCode = result.stationCodes.get(0);

                    items.add(new PageItem(PageItemType.AUDIBLE, episode));
                }
            }
        }

        return items;
    }

    /**
     * Uncapped list for a podcasts view; the shows come first with no heading, then the episodes
     * under a generic episodes title, all between two dividers.
     */
    public List<PageItem> getPodcastsItems() {
        List<PageItem> items = new ArrayList<>();

        List<PageItem> podcasts = getPodcasts();
        List<PageItem> episodes = getPodcastsEpisodes();

        if (!podcasts.isEmpty() || !episodes.isEmpty()) {
            PageItemType type = PageItemType.DIVIDER;
            items.add(new PageItem(type));

            if (!podcasts.isEmpty())
                items.addAll(podcasts);

            if (!episodes.isEmpty()) {
                items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_episodes")));
                items.addAll(episodes);
            }

            items.add(new PageItem(type));
        }

        return items;
    }

    /**
     * Get show page items
     *
     * @return list of items
     */
    public List<PageItem> getShows() {
        List<PageItem> items = new ArrayList<>();

        List<SearchFeed.SearchResult> results = showsFeed.getResults();
        for (SearchFeed.SearchResult result : results) {
            ShowItem showItem = app.showsFeed.getShowItem(Integer.parseInt(result.entityId));
            if (showItem != null) {
                items.add(new PageItem(PageItemType.SHOW, showItem));
            }
        }

        return items;
    }

    /**
     * Works like getPodcastsEpisodes, but reads showsEpisodesFeed.
     */
    public List<PageItem> getShowsEpisodes() {
        List<PageItem> items = new ArrayList<>();

        List<SearchFeed.SearchResult> results = showsEpisodesFeed.getResults();
        for (SearchFeed.SearchResult result : results) {
            // ListenAgain
            AudibleItem audible = result.resource;
            if (audible != null) {
                int showId = audible.getShowId();

                ShowItem showItem = app.showsFeed.getShowItem(showId);
                if (showItem != null) {
                    showItem.toString();
                    audible.show = showItem.title;
                    AudibleOnDemandItem episode = audible.toAudibleOnDemandItem();
                    Objects.toString(episode);

                    if (episode.stationCode == null && result.stationCodes.size() > 0)
                        episode.stationCode = result.stationCodes.get(0);

                    items.add(new PageItem(PageItemType.AUDIBLE, episode));
                }
            }
        }

        return items;
    }

    /**
     * Builds the shows counterpart of getPodcastsItems, uncapped and with the same divider and
     * title layout.
     */
    public List<PageItem> getShowsItems() {
        List<PageItem> items = new ArrayList<>();

        List<PageItem> shows = getShows();
        List<PageItem> episodes = getShowsEpisodes();

        if (!shows.isEmpty() || !episodes.isEmpty()) {
            PageItemType type = PageItemType.DIVIDER;
            items.add(new PageItem(type));

            if (!shows.isEmpty())
                items.addAll(shows);

            if (!episodes.isEmpty()) {
                items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_episodes")));
                items.addAll(episodes);
            }

            items.add(new PageItem(type));
        }

        return items;
    }

    /**
     * @return list of items
     */
    public List<PageItem> getStations() {
        List<PageItem> items = new ArrayList<>();

        List<SearchFeed.SearchResult> results = stationsFeed.getResults();
        for (SearchFeed.SearchResult result : results) {
            // Station IDs are resolved through app.allStationsFeed, and unknown stations are
            // skipped.
            StationListItem station = app.allStationsFeed.getStationListItem(Integer.parseInt(result.entityId));
            if (station != null) {
                items.add(new PageItem(PageItemType.STATION, station));
            }
        }

        return items;
    }

    /**
     * Places the uncapped station rows between two dividers with no title, or returns an empty
     * list when nothing matched.
     */
    public List<PageItem> getStationsItems() {
        List<PageItem> items = new ArrayList<>();

        List<PageItem> stations = getStations();

        if (!stations.isEmpty()) {
            PageItemType type = PageItemType.DIVIDER;
            items.add(new PageItem(type));
            items.addAll(stations);
            items.add(new PageItem(type));
        }

        return items;
    }

}

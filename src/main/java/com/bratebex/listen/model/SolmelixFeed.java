package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import feed.AuthorizationFeed;

/**
 * Fetches the episodes of one show, page by page. Each page is the envelope
 * {"data":[AudibleItem...],"meta":{"page":{"current":P,"total_pages":T,"size":N,"total_results":R}}}.
 * Page 1 replaces the list, later pages are appended (an episode already held is not added
 * again). Observers get the whole list, or the exception when a page does not parse.
 */
public class SolmelixFeed extends AuthorizationFeed {

    private final Gson gson = new Gson();

    private final ArrayList<AudibleItem> solmelix = new ArrayList<>();
    private ShowItem show;
    private boolean loaded = false;
    private int currentPage = 0;
    private int totalPages = 0;

    /**
     * The show whose episodes are loaded; a different show drops the episodes held.
     */
    public void setShow(ShowItem show) {
        synchronized (solmelix) {
            if (this.show == null || show == null || this.show.getId() != show.getId()) {
                clear();
            }
            this.show = show;
        }
    }

    /**
     * Drops the episodes and paging, so the feed reads as not loaded.
     */
    public void clear() {
        synchronized (solmelix) {
            solmelix.clear();
            loaded = false;
            currentPage = 0;
            totalPages = 0;
        }
    }

    @Override
    public void parseData(InputStream is) {
        SolmelixPage page;
        try {
            page = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), SolmelixPage.class);
        } catch (JsonParseException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        ArrayList<AudibleItem> copy;
        synchronized (solmelix) {
            int current = 1;
            int total = 1;
            if (page != null && page.meta != null && page.meta.page != null) {
                current = Math.max(1, page.meta.page.current);
                total = page.meta.page.totalPages;
            }
            if (current == 1) {
                solmelix.clear();
            }
            if (page != null && page.data != null) {
                for (AudibleItem item : page.data) {
                    if (item != null && findById(item.id) == null) {
                        solmelix.add(item);
                    }
                }
            }
            currentPage = current;
            totalPages = total;
            loaded = true;
            copy = new ArrayList<>(solmelix);
        }
        setChanged();
        notifyObservers(copy);
    }

    private AudibleItem findById(String id) {
        if (id == null) {
            return null;
        }
        for (AudibleItem item : solmelix) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A copy of the episodes loaded so far, in served order.
     */
    public ArrayList<AudibleItem> getAllSolmelix() {
        synchronized (solmelix) {
            return new ArrayList<>(solmelix);
        }
    }

    /**
     * The episode with this id (its "id", or its podcast, box set or listen-again episode id);
     * null when not loaded.
     */
    public AudibleItem getAudibleByEpisodeId(int episodeId) {
        synchronized (solmelix) {
            for (AudibleItem item : solmelix) {
                if (String.valueOf(episodeId).equals(item.id)
                        || (item.podcastEpisode != null && item.podcastEpisode.podcastEpisodeId == episodeId)
                        || (item.boxSetEpisode != null && item.boxSetEpisode.boxSetEpisodeId == episodeId)
                        || (item.listenAgain != null && item.listenAgain.listenAgainId == episodeId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public boolean hasSolmelix() {
        synchronized (solmelix) {
            return !solmelix.isEmpty();
        }
    }

    /**
     * True once a page has been parsed since the last clear.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasNextPage() {
        return loaded && currentPage < totalPages;
    }

    /**
     * The page after the last one loaded (1 before any load).
     */
    public int getNextPage() {
        return currentPage + 1;
    }

    /**
     * The podcast season shown first: the lowest season of a serial podcast, else the highest.
     * 0 when no episode has a season.
     */
    public int getDefaultSeason() {
        boolean serial = show != null && show.isSerialPodcast();
        int result = 0;
        synchronized (solmelix) {
            for (AudibleItem item : solmelix) {
                if (item.podcastEpisode == null || item.podcastEpisode.podcastEpisodeSeason <= 0) {
                    continue;
                }
                int season = item.podcastEpisode.podcastEpisodeSeason;
                if (result == 0 || (serial ? season < result : season > result)) {
                    result = season;
                }
            }
        }
        return result;
    }

    /**
     * The served page envelope.
     */
    static class SolmelixPage {
        ArrayList<AudibleItem> data;
        Meta meta;
    }

    static class Meta {
        Page page;
    }

    static class Page {
        int current;
        @SerializedName("total_pages")
        int totalPages;
        int size;
        @SerializedName("total_results")
        int totalResults;
    }

    /** Loads the episodes anew from the feed's address. */
    public void updateAllSolmelix() {
        if (getUrl() != null) {
            startFeed();
        }
    }
}

/*
 * Holds the parsed body of one search API request, using Gson. The AuthorizationFeed base class
 * hands the response stream to parseData, which stores the result and notifies observers with
 * either the parsed object or the JsonSyntaxException. getResults exposes the result list, or an
 * empty list before any parse, and clear drops the stored result. The inner classes mirror the
 * JSON layout, and SerializedName maps the snake_case keys onto the fields.
 */
package com.bratebex.listen.model.search;

import com.bratebex.listen.model.AudibleItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import feed.AuthorizationFeed;

/**
 * Search API feed definition
 */

public class SearchFeed extends AuthorizationFeed {

    private static final String TAG = "SearchFeed";

    private Gson gson = new Gson();
    /**
     * Null before a successful parse and after clear(); a failed parse leaves the previous value
     * in place.
     */
    private SearchResultsItem searchResultsItem;

    public SearchFeed() {
        super();
    }

    @SuppressWarnings("unused")
    public void clear() {
        searchResultsItem = null;
    }

    @SuppressWarnings("unused")
    public List<SearchResult> getResults() {
        List<SearchResult> results = new ArrayList<>();
        if (searchResultsItem != null)
            results = searchResultsItem.results;
        return results;
    }

    @Override
    public void parseData(InputStream in) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            searchResultsItem = gson.fromJson(bufferedReader, SearchResultsItem.class);
        } catch (JsonSyntaxException e) {
            e.getMessage();
            setChanged();
            notifyObservers(e);
            return;
        }

        setChanged();
        notifyObservers(searchResultsItem);
    }

    // ---------- INNER CLASSES ----------

    public class SearchResultsItem {

        public SearchMetadata meta;
        /**
         * The list that getResults hands out; it has no initializer, so it stays null when the key
         * is missing.
         */
        public ArrayList<SearchResult> results;

        private SearchResultsItem() {}

        @SuppressWarnings("unused")
        @Override
        public String toString() {
            return "SearchResultsItem{" +
                    "meta=" + meta +
                    ", results=" + results +
                    '}';
        }
    }

    public class SearchMetadata {

        public SearchPagination page;
        @SerializedName("request_id")
        public String requestId = null;

        private SearchMetadata() {}

        @Override
        public String toString() {
            return "SearchMetadata{" +
                    "page=" + page +
                    ", requestId='" + requestId + '\'' +
                    '}';
        }
    }

    /**
     * Paging counts taken from the "page" object, where total_pages and total_results map to the
     * camel-case fields.
     */
    public class SearchPagination {

        public int current = 0;
        @SerializedName("total_pages")
        public int totalPages = 0;
        @SerializedName("total_results")
        public int totalResults = 0;
        public int size = 0;

        private SearchPagination() {}

        @Override
        public String toString() {
            return "SearchPagination{" +
                    "current=" + current +
                    ", totalPages=" + totalPages +
                    ", totalResults=" + totalResults +
                    ", size=" + size +
                    '}';
        }
    }

    public class SearchResult {

        /**
         * Parsed as a string; SearchPageManager expects it to hold a decimal integer ID for
         * catalog lookup.
         */
        @SerializedName("entity_id")
        public String entityId = null;
        @SerializedName("entity_type")
        public String entityType = null;
        public String id = null;
        public String name = null;
        /**
         * For episode results, SearchPageManager uses the first code as a fallback when the
         * converted episode has no station code.
         */
        @SerializedName("station_codes")
        public ArrayList<String> stationCodes = new ArrayList<>();
        /**
         * The embedded item, which SearchPageManager uses for episode results to find the show and
         * build an on-demand episode.
         */
        public AudibleItem resource = null;

        @Override
        public String toString() {
            return "SearchResult{" +
                    "entityId='" + entityId + '\'' +
                    ", entityType='" + entityType + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", resource=" + resource +
                    '}';
        }
    }

}

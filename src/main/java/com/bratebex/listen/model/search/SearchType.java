package com.bratebex.listen.model.search;

/** Which entities a search shows: everything, or only one kind. */
public enum SearchType {
    ALL, STATIONS, PODCASTS, SHOWS
}

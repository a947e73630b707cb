package com.bratebex.listen.model;

import java.util.Comparator;
import java.util.Date;

/** The orders of the subscribed shows list, with the key of each one's localised name. */
public enum Sort {
    /** Newest episode first; shows without a date last. */
    NEW_ACTIVITY("sort_activity", (a, b) -> {
        Date first = a.getLastEpisodePublishedDate();
        Date second = b.getLastEpisodePublishedDate();
        if (first == null || second == null) {
            return first == second ? 0 : first == null ? 1 : -1;
        }
        return second.compareTo(first);
    }),
    /** Title from A to Z, ignoring case. */
    AZ("sort_az", (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(
            a.getTitle() == null ? "" : a.getTitle(), b.getTitle() == null ? "" : b.getTitle()));

    private final String languageStringName;
    private final Comparator<ShowItem> comparator;

    Sort(String languageStringName, Comparator<ShowItem> comparator) {
        this.languageStringName = languageStringName;
        this.comparator = comparator;
    }

    public String getLanguageStringName() {
        return languageStringName;
    }

    public Comparator<ShowItem> getComparator() {
        return comparator;
    }
}

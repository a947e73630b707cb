package com.bratebex.listen.model;

/**
 * The kinds of row a page shows. The value is the row's RecyclerView view type; {@link #fromInt}
 * turns a view type back into its kind.
 */
public enum PageItemType {
    AD, AD_NO_BLOCKS, AUDIBLE, BENEFIT_PREMIUM_BOTTOM, BENEFIT_PREMIUM_MIDDLE, BENEFIT_PREMIUM_TOP,
    CONTINUE_LISTENING, DESCRIPTION, DIVIDER, IMAGE, LARGE_DIVIDER, LISTEN_LIVE, LOADING_RELATED,
    LOAD_MORE_BUTTON, PACKAGE_PREMIUM, PACKAGE_PREMIUM_SELECTED, PODCAST, PODCAST_HIGHLIGHTED,
    PODCAST_HIGHLIGHTED_LIST, PROMO_AUDIO, PROMO_GENERIC, PROMO_PREMIUM, PROMO_TOP, PROMO_TOP_LIST,
    SEASONS_TAB, SHOW, SHOWS, SHOW_HIGHLIGHTED, SHOW_HIGHLIGHTED_DIVIDER, SHOW_HIGHLIGHTED_LIST,
    SIGN_IN_BUTTON, SORT, STATION, SUBSCRIPTION_FILTER, SUBSCRIPTION_SELECTION, TITLE, TITLE_LARGE,
    TITLE_NO_PADDING, TRACK, VERY_LARGE_DIVIDER, VIDEO_EVENT, VIDEO_EVENT_LIST, VIDEO_HIGHLIGHT,
    VIEW_ALL_BUTTON;

    public int getValue() {
        return ordinal();
    }

    /** The kind whose value is the given view type, or null for an unknown one. */
    public static PageItemType fromInt(int value) {
        PageItemType[] types = values();
        return value >= 0 && value < types.length ? types[value] : null;
    }
}

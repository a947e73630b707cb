package com.bratebex.listen.model;

/**
 * The show currently on air, from the now-playing reply's "stationOnAir" object.
 */
public class OnAirItem {

    public String episodeTitle;

    public String episodeDescription;

    public String episodeImageUrl;

    public String episodeStart;

    /** Length in seconds. */
    public int episodeDuration;

    public boolean episodeIsSkippable;

    /**
     * True when there is a non-empty episode title to show.
     */
    public boolean hasShowInfo() {
        return episodeTitle != null && !episodeTitle.trim().isEmpty();
    }

    @Override
    public String toString() {
        return "OnAirItem{" + "episodeTitle='" + episodeTitle + '\'' + ", episodeImageUrl='" + episodeImageUrl + '\'' + '}';
    }
}

/*
 * Holds a station's current episode; episodeStart uses the same text pattern as track times and
 * episodeDuration counts seconds, as isShowValid reads them.
 */
package com.bratebex.listen.model;

public class StationListOnAirItem {

    public String episodeTitle;
    public String episodeDescription;
    public String episodeImageUrl;
    public String episodeStart;
    public int episodeDuration;
    public boolean episodeIsSkippable;

    @Override
    public String toString() {
        return "StationListOnAirItem{" +
                "episodeTitle='" + episodeTitle + '\'' +
                ", episodeDescription='" + episodeDescription + '\'' +
                '}';
    }
}

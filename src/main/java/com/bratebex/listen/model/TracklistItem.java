package com.bratebex.listen.model;

import java.util.Locale;

/**
 * One track of a played-out show, placed on the show's timeline by start and end position.
 */
public class TracklistItem {

    public String nowPlayingTrack;

    public String nowPlayingArtist;

    public String nowPlayingImage;

    public String nowPlayingSmallImage;

    /** Start of the track from the start of the show, in ms. */
    public long startPositionMs;

    /** End of the track from the start of the show, in ms. */
    public long endPositionMs;

    /**
     * The start position as "m:ss", or "h:mm:ss" from one hour on. 3725000 ms gives "1:02:05".
     */
    public String getStartHoursMinsSecs() {
        long totalSecs = Math.max(0, startPositionMs) / 1000;
        long h = totalSecs / 3600;
        long m = (totalSecs / 60) % 60;
        long s = totalSecs % 60;
        if (h > 0) {
            return String.format(Locale.UK, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.UK, "%d:%02d", m, s);
    }

    @Override
    public String toString() {
        return "TracklistItem{" + "nowPlayingTrack='" + nowPlayingTrack + '\'' + ", nowPlayingArtist='" + nowPlayingArtist + '\'' + ", startPositionMs=" + startPositionMs + ", endPositionMs=" + endPositionMs + '}';
    }
}

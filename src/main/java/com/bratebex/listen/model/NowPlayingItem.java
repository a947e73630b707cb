package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

/**
 * The track now playing, from the now-playing reply's "stationNowPlaying" object. The wire keys
 * are the nowPlaying* names used by the station list; the event* names are accepted as well.
 */
public class NowPlayingItem {

    @SerializedName(value = "nowPlayingTrack", alternate = {"eventSongTitle"})
    public String eventSongTitle;

    @SerializedName(value = "nowPlayingArtist", alternate = {"eventSongArtist"})
    public String eventSongArtist;

    @SerializedName(value = "nowPlayingImage", alternate = {"eventImageUrl"})
    public String eventImageUrl;

    @SerializedName(value = "nowPlayingSmallImage", alternate = {"eventImageUrlSmall"})
    public String eventImageUrlSmall;

    /**
     * "Title - Artist", just the one that is set, or null when neither is.
     */
    public String getTrackInfo() {
        boolean hasTitle = eventSongTitle != null && !eventSongTitle.trim().isEmpty();
        boolean hasArtist = eventSongArtist != null && !eventSongArtist.trim().isEmpty();
        if (hasTitle && hasArtist) {
            return eventSongTitle.trim() + " - " + eventSongArtist.trim();
        } else if (hasTitle) {
            return eventSongTitle.trim();
        } else if (hasArtist) {
            return eventSongArtist.trim();
        }
        return null;
    }

    /**
     * True when a song title or artist is known.
     */
    public boolean hasTrackInfo() {
        return getTrackInfo() != null;
    }

    @Override
    public String toString() {
        return "NowPlayingItem{" + "eventSongTitle='" + eventSongTitle + '\'' + ", eventSongArtist='" + eventSongArtist + '\'' + '}';
    }
}

/*
 * Carries the now-playing track data that StationListItem reads; nowPlayingTime is text in the
 * "yyyy-MM-dd HH:mm:ss" pattern and nowPlayingDuration counts seconds.
 */
package com.bratebex.listen.model;

public class StationListNowPlayingItem {

    public String nowPlayingTrack;
    public String nowPlayingArtist;
    public String nowPlayingImage;
    public String nowPlayingSmallImage;
    public String nowPlayingTime;
    public String nowPlayingAppleMusicUrl;
    public int nowPlayingDuration;
    public int nowPlayingTrackId;

    @Override
    public String toString() {
        return "StationListNowPlayingItem{" +
                "nowPlayingTrack='" + nowPlayingTrack + '\'' +
                ", nowPlayingArtist='" + nowPlayingArtist + '\'' +
                '}';
    }
}

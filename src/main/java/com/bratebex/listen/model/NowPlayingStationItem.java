package com.bratebex.listen.model;

/**
 * One element of the now-playing reply: the current track and the show on air.
 */
public class NowPlayingStationItem {

    public NowPlayingItem stationNowPlaying;

    public OnAirItem stationOnAir;

    @Override
    public String toString() {
        return "NowPlayingStationItem{" + "stationNowPlaying=" + stationNowPlaying + ", stationOnAir=" + stationOnAir + '}';
    }
}

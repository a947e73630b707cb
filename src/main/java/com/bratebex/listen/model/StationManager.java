package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import util.NetworkUtils;

/**
 * Singleton that holds which station is current and what its stream offers: high or low quality,
 * HLS with seeking and skipping, and whether the stream is at its live edge.
 */
public class StationManager {

    private static StationManager instance;

    private boolean liveEdge = true;

    public static synchronized StationManager getInstance() {
        if (instance == null) {
            instance = new StationManager();
        }
        return instance;
    }

    private static ListenMainApplication app() {
        return (ListenMainApplication) MainApplication.instance;
    }

    /** Makes the station current; a new station starts at its live edge. */
    public void setCurrentStation(StationItem station) {
        // What the last station played is not shown for the new one.
        if (station != app().currentStation) {
            app().nowPlayingFeed.clearItem();
        }
        app().currentStation = station;
        resetHlsInfo();
    }

    /** The station list's entry of the current station, or null. */
    private StationListItem currentListItem() {
        StationItem station = app().currentStation;
        return station == null ? null : app().allStationsFeed.getStationListItem(station.getId());
    }

    /** High quality on Wi-Fi, and on mobile data when the user chose it ("hqOnMobileData"). */
    public boolean isHq() {
        ListenMainApplication app = app();
        return NetworkUtils.isWifi(app) || app.prefs.getBoolean("hqOnMobileData");
    }

    public boolean isHls() {
        StationListItem item = currentListItem();
        return item != null && item.hlsStreamEnabled == 1;
    }

    public boolean isHlsDvrSkipEnabled() {
        StationListItem item = currentListItem();
        return isHls() && item.hlsDvrSkipEnabled == 1;
    }

    public boolean isRcsSkipEnabled() {
        StationListItem item = currentListItem();
        return item != null && item.rcsSkipEnabled == 1;
    }

    /** Whether the stream plays at its live edge rather than behind it. */
    public boolean isLive() {
        return liveEdge;
    }

    public void resetHlsInfo() {
        liveEdge = true;
    }

    /**
     * Makes the next station of the init feed current (after the last, the first); a live stream
     * that was playing moves to it.
     */
    public void next() {
        step(1);
    }

    public void previous() {
        step(-1);
    }

    private void step(int direction) {
        ListenMainApplication app = app();
        StationItem[] stations = app.initFeed.getStations();
        if (stations.length == 0) {
            return;
        }
        int index = 0;
        StationItem current = app.currentStation == null ? null : app.currentStation.getRoot();
        for (int i = 0; i < stations.length; i++) {
            if (stations[i] == current) {
                index = i;
            }
        }
        StationItem station = stations[(index + direction + stations.length) % stations.length];
        setCurrentStation(station);
        if (app.isStreamActive()) {
            app.setLiveStream(station.getRootAttribute("name"), station.getDescription(), station.getHqUrl(),
                    station.getLqUrl(), isHq());
            app.playLive();
        }
    }
}

package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import feed.AuthorizationFeed;

/**
 * Fetches a station list: a JSON array of StationListItem. Observers get the list, or the
 * exception when the body does not parse (the previous list is then kept).
 */
public class StationListFeed extends AuthorizationFeed {

    private static final Type LIST_TYPE = new TypeToken<ArrayList<StationListItem>>() {
    }.getType();

    private final Gson gson = new Gson();

    private volatile ArrayList<StationListItem> stations = new ArrayList<>();

    @Override
    public void parseData(InputStream is) {
        ArrayList<StationListItem> parsed;
        try {
            parsed = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), LIST_TYPE);
        } catch (JsonParseException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        stations = parsed != null ? parsed : new ArrayList<>();
        setChanged();
        notifyObservers(stations);
    }

    /**
     * The stations in served order; never null.
     */
    public ArrayList<StationListItem> getStations() {
        return stations;
    }

    public boolean hasStations() {
        return !stations.isEmpty();
    }

    /**
     * The station with this code, searching splits too; null when none matches.
     */
    public StationListItem getStationListItem(String stationCode) {
        if (stationCode == null) {
            return null;
        }
        for (StationListItem station : stations) {
            if (stationCode.equals(station.stationCode)) {
                return station;
            }
            if (station.stationSplits != null) {
                for (StationListItem split : station.stationSplits) {
                    if (stationCode.equals(split.stationCode)) {
                        return split;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The station with this stationId, searching splits too; null when none matches.
     */
    public StationListItem getStationListItem(int stationId) {
        for (StationListItem station : stations) {
            if (station.stationId == stationId) {
                return station;
            }
            if (station.stationSplits != null) {
                for (StationListItem split : station.stationSplits) {
                    if (split.stationId == stationId) {
                        return split;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The top-level station whose name equals this one, ignoring case; null when none matches.
     */
    public StationListItem getStationListItemByName(String name) {
        if (name == null) {
            return null;
        }
        for (StationListItem station : stations) {
            if (name.equalsIgnoreCase(station.stationName)) {
                return station;
            }
        }
        return null;
    }

    /**
     * The stations whose brand code equals brandCode, in served order; empty when none.
     */
    public ArrayList<StationListItem> getStationsByBrand(String brandCode) {
        ArrayList<StationListItem> result = new ArrayList<>();
        if (brandCode == null) {
            return result;
        }
        for (StationListItem station : stations) {
            if (brandCode.equals(station.getBrandCode())) {
                result.add(station);
            }
        }
        return result;
    }

    /**
     * The brand code of the station with this code; null when unknown or brandless.
     */
    public String getStationBrandCodeByStationCode(String stationCode) {
        StationListItem station = getStationListItem(stationCode);
        return station != null ? station.getBrandCode() : null;
    }

    /**
     * Replaces the list with this one station (a null item empties it).
     */
    public void setStationListItem(StationListItem stationListItem) {
        ArrayList<StationListItem> single = new ArrayList<>();
        if (stationListItem != null) {
            single.add(stationListItem);
        }
        stations = single;
    }
}

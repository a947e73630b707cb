/*
 * Fetches a now-playing JSON feed through the AuthorizationFeed base and keeps the first station's
 * now-playing and on-air items. parseData notifies observers with the now-playing item, which is
 * null when its title is missing or empty, and notifies them with the exception when the JSON is
 * malformed. setItem can instead build the item from "artist - title" text.
 */
package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import feed.AuthorizationFeed;

public class StationsNowPlayingFeed extends AuthorizationFeed {
    private NowPlayingItem nowPlayingItem;
    private OnAirItem onAirItem;
    private Gson gson = new Gson();
    public String stationCode = null;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(final String stationCode) {
        this.stationCode = stationCode;
    }

    public StationsNowPlayingFeed() {

    }

    public void clearItem() {
        nowPlayingItem = null;
    }

    /**
     * Reads a JSON array of stations and uses only the first; an empty or null list leaves the
     * earlier items in place.
     */
    @Override
    public void parseData(InputStream stream) {
        String url = getUrl();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            Type listType = new TypeToken<ArrayList<NowPlayingStationItem>>() {}.getType();
            ArrayList<NowPlayingStationItem> stationList = gson.fromJson(reader, listType);
            if (stationList != null && !stationList.isEmpty()) {
                nowPlayingItem = stationList.get(0).stationNowPlaying;
                onAirItem = stationList.get(0).stationOnAir;
            }
            if (nowPlayingItem == null || nowPlayingItem.eventSongTitle == null || nowPlayingItem.eventSongTitle.isEmpty()) {
                nowPlayingItem = null;
            } else {
                nowPlayingItem.toString();
            }
            if (onAirItem != null) {
                onAirItem.toString();
            } else {
                onAirItem = null;
            }

        } catch (JsonSyntaxException e) {
            // On malformed JSON, observers receive the exception instead of an item, and the
            // stored items keep their previous values.
            setChanged();
            notifyObservers(e);
            return;
        }

        if (nowPlayingItem != null) {
            nowPlayingItem.toString();
        }
        setChanged();
        notifyObservers(nowPlayingItem);
    }

    public NowPlayingItem getItem() {
        return nowPlayingItem;
    }

    public OnAirItem getOnAir() {
        return onAirItem;
    }

    @Override
    public void startFeed() {
        // Clears the last item before fetching, so a response with no stations does not reuse it.
        nowPlayingItem = null;
        super.startFeed();
    }

    /**
     * Splits on " - " and needs exactly two parts, artist first: "Band - Song" sets artist Band
     * and title Song, while "A - B - C" or text without the separator clears the item; trackInfo
     * must be non-null.
     */
    public void setItem(String trackInfo, String imageUrl) {
        String[] songSplit = trackInfo.split(" - ");
        if (songSplit.length == 2) {
            nowPlayingItem = new NowPlayingItem();
            nowPlayingItem.eventSongTitle = songSplit[1];
            nowPlayingItem.eventSongArtist = songSplit[0];
            nowPlayingItem.eventImageUrl = imageUrl;
            nowPlayingItem.eventImageUrlSmall = imageUrl;
        } else {
            clearItem();
        }
    }
}

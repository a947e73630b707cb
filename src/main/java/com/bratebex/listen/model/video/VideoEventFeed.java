package com.bratebex.listen.model.video;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import feed.AuthorizationFeed;

/**
 * Fetches the video events: a JSON array of VideoEventItem, or an object holding it under "data".
 * Expired events are dropped. Observers get the list, or the exception when the body does not
 * parse (the previous events are then kept).
 */
public class VideoEventFeed extends AuthorizationFeed {

    private static final Type LIST_TYPE = new TypeToken<ArrayList<VideoEventItem>>() {
    }.getType();

    private final Gson gson = new Gson();

    private volatile List<VideoEventItem> events = new ArrayList<>();

    @Override
    public void parseData(InputStream is) {
        ArrayList<VideoEventItem> parsed = new ArrayList<>();
        try {
            JsonElement root = JsonParser.parseReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            if (root != null && root.isJsonObject() && root.getAsJsonObject().has("data")) {
                root = root.getAsJsonObject().get("data");
            }
            ArrayList<VideoEventItem> all = gson.fromJson(root, LIST_TYPE);
            if (all != null) {
                for (VideoEventItem item : all) {
                    if (item != null && !item.isExpired()) {
                        parsed.add(item);
                    }
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        events = parsed;
        setChanged();
        notifyObservers(parsed);
    }

    /**
     * The event with this id; null when none matches.
     */
    public VideoEventItem getEvent(String eventId) {
        if (eventId == null) {
            return null;
        }
        for (VideoEventItem item : events) {
            if (eventId.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first featured event in served order; null when none is featured.
     */
    public VideoEventItem getFirstFeaturedEvent() {
        List<VideoEventItem> featured = getFeaturedEvents();
        return featured.isEmpty() ? null : featured.get(0);
    }

    public List<VideoEventItem> getFeaturedEvents() {
        List<VideoEventItem> result = new ArrayList<>();
        for (VideoEventItem item : events) {
            if (item.isFeatured) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Livestreams that are early or live.
     */
    public List<VideoEventItem> getLivestreamEvents() {
        List<VideoEventItem> result = new ArrayList<>();
        for (VideoEventItem item : events) {
            if (item.isLivestream() && (item.isEarly() || item.isLive())) {
                result.add(item);
            }
        }
        return result;
    }

    public List<VideoEventItem> getOnDemandEvents() {
        List<VideoEventItem> result = new ArrayList<>();
        for (VideoEventItem item : events) {
            if (item.isOnDemand()) {
                result.add(item);
            }
        }
        return result;
    }
}

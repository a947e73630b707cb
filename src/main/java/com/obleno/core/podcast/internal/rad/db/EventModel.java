package com.obleno.core.podcast.internal.rad.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

/** One stored RAD listening event; sentAt is 0 until the event is queued for upload (seconds). */
@Entity(tableName = "events")
public class EventModel {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String sessionId;
    public String trackingUrl;
    public String eventTime;
    public long timestamp;
    public String sessionParams;
    public String customData;
    public long sentAt;

    public EventModel(int id, String sessionId, String trackingUrl, String eventTime, long timestamp,
                      String sessionParams, String customData, long sentAt) {
        this.id = id;
        this.sessionId = sessionId;
        this.trackingUrl = trackingUrl;
        this.eventTime = eventTime;
        this.timestamp = timestamp;
        this.sessionParams = sessionParams;
        this.customData = customData;
        this.sentAt = sentAt;
    }

    /** The event as uploaded: its custom data, its time in the audio and when it happened (ISO 8601). */
    public Map<String, Object> toEventMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (customData != null) {
            try {
                Map<String, Object> data = new Moshi.Builder().build().<Map<String, Object>>adapter(
                        Types.newParameterizedType(Map.class, String.class, Object.class)).fromJson(customData);
                if (data != null) {
                    map.putAll(data);
                }
            } catch (IOException | RuntimeException ignored) {
                // unreadable custom data is left out
            }
        }
        map.put("eventTime", eventTime);
        map.put("timestamp", Instant.ofEpochSecond(timestamp).toString());
        return map;
    }
}

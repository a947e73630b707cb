package com.obleno.core.podcast.internal.rad.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** The listening session of one podcast URL: its id, when it started and when it was last used. */
@Entity(tableName = "sessions")
public class SessionModel {
    @PrimaryKey
    @NonNull
    public String podcastUrl;
    public String sessionId;
    public long startTimestamp;
    public long lastTimestamp;

    public SessionModel(@NonNull String podcastUrl, String sessionId, long startTimestamp, long lastTimestamp) {
        this.podcastUrl = podcastUrl;
        this.sessionId = sessionId;
        this.startTimestamp = startTimestamp;
        this.lastTimestamp = lastTimestamp;
    }
}

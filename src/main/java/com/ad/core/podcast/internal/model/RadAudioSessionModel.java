package com.ad.core.podcast.internal.model;

import com.squareup.moshi.Json;

import java.util.List;
import java.util.Map;

/** The RAD upload body: one map per listening session (sessionId, its params and its events). */
public final class RadAudioSessionModel {
    @Json(name = "audioSessions")
    public final List<Map<String, Object>> sessions;

    public RadAudioSessionModel(List<Map<String, Object>> sessions) {
        this.sessions = sessions;
    }
}

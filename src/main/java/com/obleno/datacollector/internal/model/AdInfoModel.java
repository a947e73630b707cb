package com.obleno.datacollector.internal.model;

/** The ad that plays: its duration (ms), id and when it was read (ms since the epoch). */
public final class AdInfoModel {
    public final long duration;
    public final String adId;
    public final long timestamp;

    public AdInfoModel(long duration, String adId, long timestamp) {
        this.duration = duration;
        this.adId = adId;
        this.timestamp = timestamp;
    }
}

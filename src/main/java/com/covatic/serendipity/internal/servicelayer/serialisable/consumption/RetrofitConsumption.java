package com.covatic.serendipity.internal.servicelayer.serialisable.consumption;

import com.google.gson.annotations.SerializedName;

/** One consumption as stored and uploaded; id is its row in the consumption store. */
public final class RetrofitConsumption {
    public transient long id;
    @SerializedName("content_id")
    public String contentId;
    public String action;
    public String delivery;
    public long timestamp;
    public int position;
    public int duration;
    public String metadata;
}

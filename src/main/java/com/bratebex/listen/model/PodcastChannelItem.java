/*
 * Holds one podcast channel as Gson reads it. Each field takes the key of the same name with a
 * leading capital. A key missing from the reply leaves its field at null, or at 0 for the numbers.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON-mapped podcast channel, nested in ShowItem as "podcast". podcastChannelTags is a comma
 * separated list and podcastChannelFeatured is 1 for featured channels.
 */
public class PodcastChannelItem {

    @SerializedName("PodcastChannelId")
    public int podcastChannelId;

    @SerializedName("PodcastChannelTitle")
    public String podcastChannelTitle;

    @SerializedName("PodcastChannelDescription")
    public String podcastChannelDescription;

    @SerializedName("PodcastChannelImageUrl")
    public String podcastChannelImageUrl;

    @SerializedName("PodcastChannelWideImageUrl")
    public String podcastChannelWideImageUrl;

    @SerializedName("StationCode")
    public String stationCode;

    @SerializedName("PodcastChannelEpisodeType")
    public String podcastChannelEpisodeType;

    /**
     * Kept as the raw served string; nothing here splits it.
     */
    @SerializedName("PodcastChannelTags")
    public String podcastChannelTags;

    /**
     * Reads 0 when the key is absent, so such a channel counts as not featured.
     */
    @SerializedName("PodcastChannelFeatured")
    public int podcastChannelFeatured;

    @Override
    public String toString() {
        // Shows only the id and title.
        return "PodcastChannelItem{" + "podcastChannelId=" + podcastChannelId + ", podcastChannelTitle='" + podcastChannelTitle + '\'' + '}';
    }
}

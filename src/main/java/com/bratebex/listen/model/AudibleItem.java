package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON-mapped on-demand episode as served inside search results ("resource") and subscription
 * metadata ("data"). type is "podcast_episode", "boxset_episode" or "listenagain", and the matching
 * nested object (podcast_episode, boxset_episode or listenagain) links the episode to its show.
 */
public class AudibleItem {

    public String id;

    public String type;

    public String title;

    public String description;

    /** Show title. Not served; callers fill it from the shows feed. */
    public String show;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("station_code")
    public String stationCode;

    /** Length in seconds. */
    public int duration;

    @SerializedName("published_at")
    public String publishedAt;

    @SerializedName("expires_at")
    public String expiresAt;

    @SerializedName("is_premium_only")
    public boolean isPremiumOnly;

    @SerializedName("smart_link")
    public String smartLink;

    @SerializedName("media_url")
    public String mediaUrl;

    public String handle;

    @SerializedName("podcast_episode")
    public PodcastEpisodeItem podcastEpisode;

    @SerializedName("boxset_episode")
    public BoxSetEpisodeItem boxSetEpisode;

    @SerializedName("listenagain")
    public ListenAgainItem listenAgain;

    /**
     * Podcast details of a podcast episode.
     */
    public static class PodcastEpisodeItem {

        @SerializedName("PodcastEpisodeId")
        public int podcastEpisodeId;

        @SerializedName("PodcastChannelId")
        public int podcastChannelId;

        /** Episode number within its season, 0 when not numbered. */
        @SerializedName("PodcastEpisodeNumber")
        public int podcastEpisodeNumber;

        @SerializedName("PodcastEpisodeSeason")
        public int podcastEpisodeSeason;

        @Override
        public String toString() {
            return "PodcastEpisodeItem{" + "podcastEpisodeId=" + podcastEpisodeId + ", podcastChannelId=" + podcastChannelId + ", podcastEpisodeNumber=" + podcastEpisodeNumber + '}';
        }
    }

    /**
     * Show link of a listen-again episode.
     */
    public static class ListenAgainItem {

        @SerializedName("ListenAgainId")
        public int listenAgainId;

        @SerializedName("ShowId")
        public int showId;

        @Override
        public String toString() {
            return "ListenAgainItem{" + "listenAgainId=" + listenAgainId + ", showId=" + showId + '}';
        }
    }

    /**
     * The id of the show this episode belongs to (ShowItem.getId()), or -1 when no link is set.
     */
    public int getShowId() {
        if (podcastEpisode != null) {
            return podcastEpisode.podcastChannelId;
        } else if (boxSetEpisode != null) {
            return boxSetEpisode.boxSetId;
        } else if (listenAgain != null) {
            return listenAgain.showId;
        }
        return -1;
    }

    /**
     * The served image, else the box set episode thumbnail, else its wide image.
     */
    public String getImageUrl() {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            return imageUrl;
        } else if (boxSetEpisode != null) {
            return boxSetEpisode.boxSetEpisodeImageThumbnailUrl != null ? boxSetEpisode.boxSetEpisodeImageThumbnailUrl : boxSetEpisode.boxSetEpisodeWideImageUrl;
        }
        return null;
    }

    /**
     * The trimmed description, falling back to the box set episode description; "" when none.
     */
    public String getInfo() {
        if (description != null && !description.trim().isEmpty()) {
            return description.trim();
        } else if (boxSetEpisode != null && boxSetEpisode.boxSetEpisodeDescription != null) {
            return boxSetEpisode.boxSetEpisodeDescription.trim();
        }
        return "";
    }

    /**
     * Analytics category from the type: "podcast", "boxset" or "listenagain".
     */
    public String getCategory() {
        return AudibleOnDemandItem.categoryOf(type);
    }

    /**
     * Type and id, for example "podcast_episode:42".
     */
    public String getAnalyticsId() {
        return type + ":" + id;
    }

    /**
     * A flat copy for playback and lists. Missing values are taken from the box set episode.
     */
    public AudibleOnDemandItem toAudibleOnDemandItem() {
        AudibleOnDemandItem item = new AudibleOnDemandItem();
        item.id = id;
        item.type = type;
        item.typeId = getShowId();
        item.title = title;
        item.show = show;
        item.description = getInfo();
        item.imageUrl = getImageUrl();
        item.stationCode = stationCode;
        item.duration = duration;
        item.publishedAt = publishedAt;
        item.expiresAt = expiresAt;
        item.isPremiumOnly = isPremiumOnly;
        item.smartLink = smartLink;
        item.mediaUrl = mediaUrl;
        item.handle = handle;

        if (boxSetEpisode != null) {
            if (item.title == null) {
                item.title = boxSetEpisode.boxSetEpisodeTitle;
            }
            if (item.stationCode == null) {
                item.stationCode = boxSetEpisode.boxSetEpisodeStationCode;
            }
            if (item.expiresAt == null) {
                item.expiresAt = boxSetEpisode.boxSetEpisodeExpiryDate;
            }
            if (item.mediaUrl == null) {
                item.mediaUrl = boxSetEpisode.boxSetEpisodeMediaUrl;
            }
        }

        if (podcastEpisode != null) {
            item.episodeNumber = podcastEpisode.podcastEpisodeNumber;
            item.seasonNumber = podcastEpisode.podcastEpisodeSeason;
        }
        return item;
    }

    @Override
    public String toString() {
        return "AudibleItem{" + "id='" + id + '\'' + ", type='" + type + '\'' + ", title='" + title + '\'' + ", show='" + show + '\'' + '}';
    }
}

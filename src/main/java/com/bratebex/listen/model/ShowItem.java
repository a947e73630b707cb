/*
 * Holds one show entry mapped by Gson from JSON. The show's details live in one of three nested
 * parts: a listen-again show, a podcast channel or a box set. Most accessors check those parts in
 * the same order: listenAgainShow first, then podcastChannel, then boxSet. They answer from the
 * first part that is non-null, so an entry carrying more than one part is treated as the first
 * kind. The top-level fields take the JSON keys named in their annotations.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowItem {
    public String type;

    public String title;

    public String id;

    @SerializedName("app_url")
    public String appUrl;

    public String url;

    @SerializedName("is_premium_only")
    public boolean isPremiumOnly;

    @SerializedName("num_solmelix")
    public int numSolmelix;

    @SerializedName("is_featured")
    public boolean isFeatured;

    @SerializedName("boxset")
    public BoxSetItem boxSet;

    @SerializedName("podcast")
    public PodcastChannelItem podcastChannel;

    @SerializedName("listenagain_show")
    public ListenAgainShowItem listenAgainShow;

    @SerializedName("shuttle_url")
    public String shuttleUrl;

    @SerializedName("is_downloadable")
    public boolean isDownloadable;

    /**
     * Raw publish text, parsed on demand by getLastEpisodePublishedDate.
     */
    @SerializedName("last_episode_published_at")
    public String lastEpisodePublishedAt;

    /**
     * Joins entity type and numeric id with a colon: a podcast channel with id 42 gives
     * "podcast:42", and an entry with no nested part gives "boxset:-1", since both fallbacks
     * apply.
     */
    public String getAnalyticsId() {
        return getEntityType() + ":" + getId();
    }

    /**
     * Falls back to the box-set path whenever neither the listen-again nor the podcast part is
     * set, even if boxSet is null as well.
     */
    public String getAnalyticsType() {
        if (listenAgainShow != null) {
            return "/listenagain/";
        } else if (podcastChannel != null) {
            return "/podcast/";
        }

        return "/boxset/";
    }

    /**
     * A null or empty description does not end the search: a listen-again show with an empty
     * description falls through to the podcast channel and then the box set. The text found is
     * trimmed, and null means none had any.
     */
    public String getDescription() {
        if (listenAgainShow != null && listenAgainShow.showDescription != null && !listenAgainShow.showDescription.isEmpty()) {
            return listenAgainShow.showDescription.trim();
        }

        if (podcastChannel != null && podcastChannel.podcastChannelDescription != null && !podcastChannel.podcastChannelDescription.isEmpty()) {
            return podcastChannel.podcastChannelDescription.trim();
        } else if (boxSet != null && boxSet.boxSetDescription != null && !boxSet.boxSetDescription.isEmpty()) {
            return boxSet.boxSetDescription.trim();
        }

        return null;
    }

    public String getEntityType() {
        if (listenAgainShow != null) {
            return "listenagain_show";
        } else if (podcastChannel != null) {
            return "podcast";
        }

        return "boxset";
    }

    /**
     * A listen-again show prefers its square image and uses its plain image only when the square
     * one is null.
     */
    public String getHighlightedImageUrl() {
        if (listenAgainShow != null) {
            if (listenAgainShow.showSquareImageUrl != null) {
                return listenAgainShow.showSquareImageUrl;
            } else {
                return listenAgainShow.showImageUrl;
            }
        } else if (podcastChannel != null) {
            return podcastChannel.podcastChannelImageUrl;
        } else if (boxSet != null) {
            return boxSet.boxSetImageUrl;
        }

        return null;
    }

    /**
     * Box sets show their subtitle when present and otherwise their title; the other kinds use
     * their title, trimmed.
     */
    public String getHighlightedTitle() {
        if (listenAgainShow != null) {
            return listenAgainShow.showTitle.trim();
        } else if (podcastChannel != null) {
            return podcastChannel.podcastChannelTitle.trim();
        } else if (boxSet != null) {
            if (boxSet.boxSetSubtitle != null) {
                return boxSet.boxSetSubtitle.trim();
            } else {
                return boxSet.boxSetTitle.trim();
            }
        }

        return null;
    }

    /**
     * -1 marks an entry with no nested part; ShowsFeed uses this value as its map key.
     */
    public int getId() {
        if (listenAgainShow != null) {
            return listenAgainShow.showId;
        } else if (podcastChannel != null) {
            return podcastChannel.podcastChannelId;
        } else if (boxSet != null) {
            return boxSet.boxSetId;
        }

        return -1;
    }

    /**
     * Returns the wide image variant, whereas getHighlightedImageUrl picks the square or plain
     * one.
     */
    public String getImageUrl() {
        if (listenAgainShow != null) {
            return listenAgainShow.showWideImageUrl;
        } else if (podcastChannel != null) {
            return podcastChannel.podcastChannelWideImageUrl;
        } else if (boxSet != null) {
            return boxSet.boxSetWideImageUrl;
        }

        return null;
    }

    /**
     * Uses a year-month-day, 24-hour time pattern in the default time zone; a null field or
     * non-matching text yields null instead of an exception.
     */
    public Date getLastEpisodePublishedDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            if (lastEpisodePublishedAt != null) {
                d = format.parse(lastEpisodePublishedAt);
            }
        } catch (ParseException e) {}

        return d;
    }

    public String getStationCode() {
        if (listenAgainShow != null) {
            return listenAgainShow.stationCode;
        } else if (podcastChannel != null) {
            return podcastChannel.stationCode;
        }

        return boxSet != null ? boxSet.stationCode : null;
    }

    /**
     * The top-level title field is used only when no nested part is set.
     */
    public String getTitle() {
        if (listenAgainShow != null) {
            return listenAgainShow.showTitle.trim();
        } else if (podcastChannel != null) {
            return podcastChannel.podcastChannelTitle.trim();
        } else if (boxSet != null) {
            return boxSet.boxSetTitle.trim();
        } else if (title != null) {
            return this.title.trim();
        }

        return null;
    }

    /**
     * Only box sets can be flagged adults-only; every other entry gives false.
     */
    public boolean isAdultsOnly() {
        return boxSet != null && boxSet.boxSetAdultsOnly;
    }

    public boolean isSerialPodcast() {
        // Matches "serial" case-insensitively, so "Serial" also counts.
        return podcastChannel != null && podcastChannel.podcastChannelEpisodeType != null && podcastChannel.podcastChannelEpisodeType.equalsIgnoreCase("serial");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ShowItem{");
        sb.append("title='").append(title).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", isPremiumOnly='").append(isPremiumOnly).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

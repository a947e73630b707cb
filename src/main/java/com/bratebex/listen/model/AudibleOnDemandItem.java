package com.bratebex.listen.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * A flat on-demand episode used for playback, lists and bookmarks, built by
 * AudibleItem.toAudibleOnDemandItem(). Dates are "yyyy-MM-dd HH:mm:ss" text as served.
 */
public class AudibleOnDemandItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Decimal episode id. */
    public String id;

    /** "podcast_episode", "boxset_episode" or "listenagain". */
    public String type;

    /** Id of the show the episode belongs to (ShowItem.getId()). */
    public int typeId = -1;

    public String title;

    public String show;

    public String description;

    public String imageUrl;

    public String stationCode;

    public String handle;

    /** Position in the list it came from, for example the bookmark index. */
    public int order;

    public boolean isPremiumOnly;

    /** Length in seconds. */
    public int duration;

    public String publishedAt;

    public String expiresAt;

    public String smartLink;

    public String mediaUrl;

    public int episodeNumber;

    public int seasonNumber;

    static String categoryOf(String type) {
        if ("podcast_episode".equals(type)) {
            return "podcast";
        } else if ("boxset_episode".equals(type)) {
            return "boxset";
        }
        return "listenagain";
    }

    private static Date parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // A new formatter per call, as SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.UK);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True once the expiry date has passed. An item without a readable expiry date never expires.
     */
    public boolean isExpired() {
        Date expiry = parseDate(expiresAt);
        return expiry != null && expiry.getTime() < System.currentTimeMillis();
    }

    /**
     * Length in seconds.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Length in ms. Never 0, so callers may divide by it: an unknown length gives 1.
     */
    public int getDurationMs() {
        return duration > 0 ? duration * 1000 : 1;
    }

    /**
     * Publish date as "d MMM yyyy", for example "3 Mar 2021"; the raw text if it does not parse,
     * "" when there is none.
     */
    public String getPubDate() {
        Date date = parseDate(publishedAt);
        if (date == null) {
            return publishedAt != null ? publishedAt : "";
        }
        return new SimpleDateFormat("d MMM yyyy", Locale.UK).format(date);
    }

    public String getHandle() {
        return handle;
    }

    /**
     * The trimmed description, "" when none.
     */
    public String getInfo() {
        return description != null ? description.trim() : "";
    }

    public String getShow() {
        return show;
    }

    /**
     * The ShowItem.type of the owning show: "podcast", "boxset" or "listenagain_show".
     */
    public String getShowType() {
        if ("podcast_episode".equals(type)) {
            return "podcast";
        } else if ("boxset_episode".equals(type)) {
            return "boxset";
        }
        return "listenagain_show";
    }

    /**
     * The share link; "" when none, so it can be used in String.replace.
     */
    public String getSmartLink() {
        return smartLink != null ? smartLink : "";
    }

    public String getTitle() {
        return title != null ? title.trim() : null;
    }

    /**
     * Analytics category from the type: "podcast", "boxset" or "listenagain".
     */
    public String getCategory() {
        return categoryOf(type);
    }

    /**
     * Type and id, for example "podcast_episode:42".
     */
    public String getAnalyticsId() {
        return type + ":" + id;
    }

    /**
     * Equal when type and id match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudibleOnDemandItem that = (AudibleOnDemandItem) o;
        return Objects.equals(id, that.id) && Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type);
    }

    @Override
    public String toString() {
        return "AudibleOnDemandItem{" + "id='" + id + '\'' + ", type='" + type + '\'' + ", title='" + title + '\'' + ", show='" + show + '\'' + '}';
    }
}

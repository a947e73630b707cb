package com.bratebex.listen.model.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A video event. A "livestream" event is early before liveStartAt, live until liveEndAt and post
 * after it; any event is expired once expiresAt has passed. Dates are UTC, "yyyy-MM-dd HH:mm:ss" or
 * ISO "yyyy-MM-dd'T'HH:mm:ss[.SSS]'Z'".
 */
public class VideoEventItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"};

    public String id;

    /** "livestream" or "ondemand". */
    public String type;

    public String title;

    public String description;

    @SerializedName("is_premium_only")
    public boolean isPremiumOnly;

    @SerializedName("is_login_required")
    public boolean isLoginRequired;

    @SerializedName("is_live_popup_enabled")
    public boolean isLivePopupEnabled;

    @SerializedName("is_featured")
    public boolean isFeatured;

    /** "#rrggbb" or "#aarrggbb". */
    @SerializedName("highlight_colour")
    public String highlightColour;

    @SerializedName("image_hero_small_url")
    public String imageHeroSmallUrl;

    @SerializedName("image_hero_url")
    public String imageHeroUrl;

    @SerializedName("live_start_at")
    public String liveStartAt;

    @SerializedName("live_end_at")
    public String liveEndAt;

    @SerializedName("expires_at")
    public String expiresAt;

    /** Watch link; "#APP_ID#" and "#STATION_ID#" are filled by getShuttleLinkUrl. */
    @SerializedName("shuttle_link_url")
    public String shuttleLinkUrl;

    public List<EventsVideo> highlights;

    private static Date parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String pattern : DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    public String getTitle() {
        return title != null ? title.trim() : null;
    }

    public String getDescription() {
        return description != null ? description.trim() : null;
    }

    /**
     * The highlight colour as an ARGB int; opaque black when missing or malformed.
     */
    public int getHighlightColor() {
        int black = 0xFF000000;
        if (highlightColour == null) {
            return black;
        }
        String hex = highlightColour.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        try {
            long value = Long.parseLong(hex, 16);
            if (hex.length() == 6) {
                return (int) (value | 0xFF000000L);
            } else if (hex.length() == 8) {
                return (int) value;
            }
        } catch (NumberFormatException e) {
            // fall through
        }
        return black;
    }

    public String getImageHeroSmallUrl() {
        return imageHeroSmallUrl != null ? imageHeroSmallUrl : imageHeroUrl;
    }

    /**
     * The live start in local time as "EEE d MMM, HH:mm", for example "Sat 4 Jun, 19:30"; "" when
     * unknown.
     */
    public String getLiveStartAtDate() {
        Date start = parseDate(liveStartAt);
        if (start == null) {
            return "";
        }
        return new SimpleDateFormat("EEE d MMM, HH:mm", Locale.UK).format(start);
    }

    /**
     * The watch link with the app and station ids filled in, or null when the event has none.
     */
    public String getShuttleLinkUrl(int appId, int stationId) {
        if (shuttleLinkUrl == null || shuttleLinkUrl.isEmpty()) {
            return null;
        }
        return shuttleLinkUrl.replace("#APP_ID#", String.valueOf(appId)).replace("#STATION_ID#", String.valueOf(stationId));
    }

    public List<EventsVideo> getHighlights() {
        return highlights;
    }

    public boolean isLivestream() {
        return "livestream".equalsIgnoreCase(type);
    }

    /**
     * A livestream that has not started yet.
     */
    public boolean isEarly() {
        Date start = parseDate(liveStartAt);
        return isLivestream() && !isExpired() && start != null && now() < start.getTime();
    }

    /**
     * A livestream between its start and end. Without an end it stays live once started.
     */
    public boolean isLive() {
        if (!isLivestream() || isExpired()) {
            return false;
        }
        Date start = parseDate(liveStartAt);
        Date end = parseDate(liveEndAt);
        long t = now();
        return (start == null || t >= start.getTime()) && (end == null || t < end.getTime());
    }

    /**
     * A livestream whose end has passed.
     */
    public boolean isPost() {
        Date end = parseDate(liveEndAt);
        return isLivestream() && end != null && now() >= end.getTime();
    }

    /**
     * Watchable on demand: not expired, and either not a livestream or a finished one.
     */
    public boolean isOnDemand() {
        return !isExpired() && (!isLivestream() || isPost());
    }

    public boolean isExpired() {
        Date expiry = parseDate(expiresAt);
        return expiry != null && now() >= expiry.getTime();
    }

    /**
     * Time left until the live start.
     */
    public VideoEventCountdown getCountdown() {
        Date start = parseDate(liveStartAt);
        return new VideoEventCountdown(start != null ? start.getTime() - now() : 0);
    }

    /**
     * Time left until the event expires.
     */
    public VideoEventCountdown getCountdownUntilExpiry() {
        Date expiry = parseDate(expiresAt);
        return new VideoEventCountdown(expiry != null ? expiry.getTime() - now() : 0);
    }

    /**
     * Equal when the ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoEventItem that = (VideoEventItem) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "VideoEventItem{" + "id='" + id + '\'' + ", type='" + type + '\'' + ", title='" + title + '\'' + '}';
    }
}

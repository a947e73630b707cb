/*
 * Holds one highlight video, read from JSON by Gson through the snake_case names on its fields,
 * and formats its length in seconds for display as m:ss or h:mm:ss.
 */
package com.bratebex.listen.model.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * One highlight video of a video event.
 */
public class EventsVideo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    public String title;

    /** Length in seconds. */
    public int duration;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("is_login_required")
    public boolean loginRequired;

    /**
     * Length as "m:ss", or "h:mm:ss" from one hour on.
     */
    public String getDuration() {
        // A negative duration is clamped to zero, so it shows as "0:00".
        int secs = Math.max(0, duration);
        // Worked example: 3725 s gives h 1, m 2 (62 % 60), s 5, so "1:02:05"; 125 s gives h 0, so
        // "2:05".
        int h = secs / 3600;
        int m = (secs / 60) % 60;
        int s = secs % 60;
        if (h > 0) {
            return String.format(Locale.UK, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.UK, "%d:%02d", m, s);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    @Override
    public String toString() {
        return "EventsVideo{" + "id='" + id + '\'' + ", title='" + title + '\'' + '}';
    }
}

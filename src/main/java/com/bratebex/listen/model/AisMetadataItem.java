package com.bratebex.listen.model;

/**
 * Stream metadata for a time-shiftable live stream. The stream keeps a window of rewindIntervalSecs
 * behind live; start times outside that window are moved back inside it.
 */
public class AisMetadataItem {

    /** Default window when the stream gives none: two hours. */
    public static final long DEFAULT_REWIND_INTERVAL_MS = 60L * 60L * 2000L;

    /** Length of the time-shift window in seconds; 0 or less means unknown. */
    public int rewindIntervalSecs;

    /** Track start as UTC ms, 0 when unknown. */
    public long trackStartTimestamp;

    public String nowPlayingTrack;

    public String nowPlayingArtist;

    public String nowPlayingImage;

    /**
     * The time-shift window in ms, or two hours when the stream gives none.
     */
    public long getRewindInterval() {
        return rewindIntervalSecs > 0 ? rewindIntervalSecs * 1000L : DEFAULT_REWIND_INTERVAL_MS;
    }

    /**
     * Clamps a wanted stream start time (UTC ms) into the window: no earlier than now minus the
     * window and no later than now.
     */
    public long getValidStartTime(long startTime) {
        long now = System.currentTimeMillis();
        long earliest = now - getRewindInterval();
        if (startTime < earliest) {
            return earliest;
        }
        return Math.min(startTime, now);
    }

    /**
     * A pause that began before the window opened resumes at the window's start. A zero start
     * (never paused) is kept.
     */
    public long getValidPauseStartTime(long pauseStartTime) {
        if (pauseStartTime <= 0) {
            return pauseStartTime;
        }
        return getValidStartTime(pauseStartTime);
    }

    @Override
    public String toString() {
        return "AisMetadataItem{" + "rewindIntervalSecs=" + rewindIntervalSecs + ", trackStartTimestamp=" + trackStartTimestamp + '}';
    }
}

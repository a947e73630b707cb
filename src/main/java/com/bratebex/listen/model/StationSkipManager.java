/*
 * Tracks an hourly allowance of skips and the playback position for time-shifted listening,
 * through one shared instance returned by getInstance. A task scheduled one hour ahead refills the
 * allowance and asks the current PlaybackActivity to redraw, and getSkipsAvailable also refills it
 * lazily once an hour has passed since the timer started. Positions are wall-clock timestamps:
 * playback counts as live while no track start and no pause are recorded. setPaused adds up paused
 * time, which resumeSkip consumes once it exceeds one minute.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import app.listen.ui.PlaybackActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StationSkipManager {
    /**
     * One hour, used by both the scheduled refill and the lazy check in getSkipsAvailable.
     */
    public static final int SKIP_INTERVAL_MS = 60 * 60 * 1000;
    /**
     * Total pause time must exceed this for resumeSkip to return true.
     */
    public static final int PAUSE_BUFFER_INTERVAL_MS = 60 * 1000;

    public static final int DEFAULT_SKIPS = 6;

    private static final String TAG = "StationSkipManager";
    private final static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public ListenMainApplication app;
    private static StationSkipManager instance = null;


    private long currentStartTimestamp = 0;
    private long trackStartTimestamp = 0;
    private long pauseStartTimestamp = 0;
    private long pauseTimestamp = 0;
    private long pauseTimeTotalMs = 0;
    private boolean paused = false;


    private int skipsAvailable = DEFAULT_SKIPS;
    private boolean skipLimitTimerRunning = false;
    private long skipTimerStart = 0;

    /**
     * A single worker thread runs the refill task, so onSkipLimitExpired runs off the caller's
     * thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> timerHandler;

    public Runnable skipLimitTimerTask = new Runnable() {
        public void run() {
            onSkipLimitExpired();
        }
    };

    private StationSkipManager() {
        app = (ListenMainApplication) MainApplication.instance;
    }

    /**
     * Creates the instance on first use and returns the same one afterwards; the constructor
     * requires MainApplication.instance to be a ListenMainApplication.
     */
    public static StationSkipManager getInstance() {
        if (instance == null) {
            instance = new StationSkipManager();
        }
        return instance;
    }

    /**
     * Does nothing while a timer is marked running. Otherwise it cancels any old future, which
     * also restores the default skips, records the start time that getSkipsAvailable checks, and
     * schedules the refill one hour ahead.
     */
    public synchronized void startSkipLimitTimer() {
        if (!skipLimitTimerRunning) {
            cancelSkipLimitTimer();
            skipLimitTimerRunning = true;
            skipTimerStart = System.currentTimeMillis();
            timerHandler = scheduler.schedule(skipLimitTimerTask, SKIP_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Restores DEFAULT_SKIPS even when there is no future to cancel, and leaves
     * skipLimitTimerRunning unchanged.
     */
    public synchronized void cancelSkipLimitTimer() {
        try {
            skipsAvailable = DEFAULT_SKIPS;
            if (timerHandler != null) {
                timerHandler.cancel(true);
            }
        } catch (Exception e) {

        }
    }

    private void onSkipLimitExpired() {
        resetSkipsAvailable();
        PlaybackActivity current = PlaybackActivity.current;
        if (current != null) {
            current.updateNowPlaying3();
        }
    }

    /**
     * Clearing the flag first makes startSkipLimitTimer act: the old future is cancelled, the
     * skips return to DEFAULT_SKIPS and a fresh hour begins.
     */
    public synchronized void resetSkipsAvailable() {
        skipLimitTimerRunning = false;
        startSkipLimitTimer();
    }

    public int getSkipsAvailable() {
    	// Check whether skip timer should have expired
    	long now = System.currentTimeMillis();
		long timeSinceSkipTimerStart = now - skipTimerStart;
		// If the timer was never started, skipTimerStart is 0 and the elapsed time is far over an
		// hour, so the first call starts the timer and returns the default of 6.
		if (timeSinceSkipTimerStart > SKIP_INTERVAL_MS) { // If timer has expired, reset skips available
			resetSkipsAvailable();
		}
        return skipsAvailable;
    }

    public void decrementSkipsAvailable() {
        // Nothing here stops the count at zero, so callers check getSkipsAvailable before calling.
        skipsAvailable--;
    }

    /**
     * Live: now minus the rewind interval of nowPlaying, or two hours (7,200,000 ms) when
     * nowPlaying is null. Time-shifted: track start plus the wall time since setCurrentStartTime,
     * so track start T with 30 s elapsed gives T+30000, which is then passed through
     * nowPlaying.getValidStartTime.
     */
    public long getStartTimeMs(AisMetadataItem nowPlaying) {
        long startTime = 0;
        if (isLive()) {
            long rewind = 0;
            if (nowPlaying != null) {
                rewind = nowPlaying.getRewindInterval();
            } else {
                rewind = 60 * 60 * 2000;
            }
            startTime = System.currentTimeMillis() - rewind;

            String tsString = FORMAT.format(startTime);
        } else {
            long tsCurrent = System.currentTimeMillis() - currentStartTimestamp;
            String tsCurrentString = FORMAT.format(new Date(trackStartTimestamp));
            startTime = tsCurrent + trackStartTimestamp;
            if (nowPlaying != null) {
                startTime = nowPlaying.getValidStartTime(startTime);
            }
        }
        return startTime;
    }

    /**
     * Marks when the current time-shifted playback began; getStartTimeMs and setPaused measure
     * elapsed time from it.
     */
    public void setCurrentStartTime() {
        currentStartTimestamp = System.currentTimeMillis();
    }

    public void setTrackStartTimestamp(long trackTimestamp) {
        trackStartTimestamp = trackTimestamp;
        String tsTrackString = FORMAT.format(trackStartTimestamp);
    }

    public boolean isLive() {
        // setLive restores this state; after any pause pauseTimestamp is non-zero, so playback
        // stays non-live until setLive is called.
        return (trackStartTimestamp == 0 && pauseTimestamp == 0);
    }

    public void setLive() {
        currentStartTimestamp = 0;
        trackStartTimestamp = 0;
        pauseStartTimestamp = 0;
        pauseTimeTotalMs = 0;
        pauseTimestamp = 0;
        paused = false;
    }

    public boolean hasTrackStartTimeMs() {
        return (trackStartTimestamp > 0);
    }

    public long getTrackStartTimestamp() {
        return trackStartTimestamp;
    }

    public long getPauseStartTimeMs(AisMetadataItem nowPlaying) {
        long startTime = pauseStartTimestamp;
        if (nowPlaying != null) {
            startTime = nowPlaying.getValidPauseStartTime(startTime);
        }
        return startTime;
    }

    /**
     * Acts only when the state changes. Pausing records the wall time and the stream position at
     * the pause: now when no track start is set, otherwise track start plus the time elapsed since
     * setCurrentStartTime. Unpausing adds the length of the pause to pauseTimeTotalMs.
     */
    public void setPaused(boolean pause) {
        if (paused != pause) {
            paused = pause;
            if (paused) {
                pauseTimestamp = System.currentTimeMillis();
                if (trackStartTimestamp == 0) {
                    String tsCurrentString = FORMAT.format(currentStartTimestamp);
                    pauseStartTimestamp = System.currentTimeMillis();
                } else {
                    String tsCurrentString = FORMAT.format(trackStartTimestamp);
                    long tsStartCurrent = System.currentTimeMillis() - currentStartTimestamp;
                    pauseStartTimestamp = tsStartCurrent + trackStartTimestamp;
                }
                String tsPauseString = FORMAT.format(pauseStartTimestamp);
            } else {
                pauseTimeTotalMs += System.currentTimeMillis() - pauseTimestamp;
            }
        }
    }

    public boolean resumeSkip() {
        boolean resumeSkip = false;
        // Pause time of one minute or less is kept and keeps adding up across pauses until the
        // total passes the buffer.
        if (pauseTimeTotalMs > PAUSE_BUFFER_INTERVAL_MS) {
            resumeSkip = true;
            pauseTimeTotalMs = 0;
        }
        return resumeSkip;
    }

    public boolean isPaused() {
        return paused;
    }
}

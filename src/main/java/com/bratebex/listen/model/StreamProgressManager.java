/*
 * Holds the playback position of the current stream and broadcasts it to observers. setProgress
 * copies values from a Bundle into one shared Progress object, turns them into display strings and
 * notifies at once. While at least one observer is registered, a one-second timer re-sends that
 * same object every second. The timer starts when the first observer is added and stops when the
 * last is removed.
 */
package com.bratebex.listen.model;

import android.os.Bundle;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class StreamProgressManager extends Observable {

    private static StreamProgressManager instance = null;
    private Progress progress = new Progress();

    /**
     * One mutable instance is shared and sent to every observer, so any observer keeping it sees
     * later updates in the same object.
     */
    public class Progress {
        public long startTimeUTC = -9223372036854775807L;
        public int progressMs = 0;
        public long durationMs = 0;
        public String startTime = null;
        public String currentTime = null;

        public Progress() {
        }

        @Override
        public String toString() {
            return "StreamProgressManager{" +
                    "currentTime=" + currentTime +
                    ", progressMs=" + progressMs +
                    ", durationMs=" + durationMs +
                    '}';
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the instance, so timer
     * ticks run on that thread.
     */
    private Handler handler = new Handler();
    private SimpleDateFormat sdf;
    private static final String PROGRESS_LIVE = "LIVE";
    private static final long MINUTE_IN_MS = 1000 * 60;

    private StreamProgressManager() {
    }

    public static StreamProgressManager getInstance() {
        if (instance == null) {
            instance = new StreamProgressManager();
            // The format uses the device's default time zone, so start and current times appear as
            // local clock times.
            instance.sdf = new SimpleDateFormat("HH:mm:ss");
        }
        return instance;
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        // Only the first observer starts the timer; later observers share it.
        if (countObservers() == 1) {
            setProgressTimer();
        }
    }

    public void cancelProgressTimer() {
        handler.removeCallbacks(progressTimerTask);
    }

    @Override
    public void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        if (countObservers() == 0) {
            cancelProgressTimer();
        }
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Bundle bundle) {
        progress.startTimeUTC = bundle.getLong("startTimeUTC");
        // Both values mean no start time, so startTime is cleared; the second equals the field's
        // initial value.
        if (progress.startTimeUTC == -1 || progress.startTimeUTC == -9223372036854775807L) {
            progress.startTime = null;
        } else {
            Date startTime = new Date(progress.startTimeUTC);
            try {
                progress.startTime = sdf.format(startTime);
            } catch (Exception e) {
                progress.startTime = null;
            }
        }
        progress.progressMs = bundle.getInt("progressMs");
        progress.durationMs = bundle.getLong("durationMs");
        // only show currentTime if not living on the edge (progress > 1min behind realtime)
        if (Math.abs(progress.progressMs) > MINUTE_IN_MS) {
            Date currentTime = new Date(System.currentTimeMillis() + progress.progressMs);
            progress.currentTime = sdf.format(currentTime);
        } else {
            progress.currentTime = PROGRESS_LIVE;
        }
        setChanged();
        notifyObservers(progress);
    }

    public void setProgressTimer() {
        // Removing any pending run first keeps at most one tick queued even if this is called
        // repeatedly.
        handler.removeCallbacks(progressTimerTask);
        handler.postDelayed(progressTimerTask, 1000);
    }

    public Runnable progressTimerTask = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before notifying keeps the one-second cadence going until
            // cancelProgressTimer removes it.
            setProgressTimer(); // schedule next
            setChanged();
            notifyObservers(progress);
        }
    };


}

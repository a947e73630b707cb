/*
 * Tests the progress singleton through java.util's Observer interface: a Bundle with startTimeUTC,
 * progressMs and durationMs goes into setProgress and comes back from getProgress as a Progress
 * with formatted times. Every update an observer gets is recorded in received, which counts both
 * direct updates and the timed ones sent while an observer is registered. The observer is removed
 * after each test because the singleton outlives it.
 */
package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play bar's progress: what setProgress publishes and the one-second tick while observed. */
@RunWith(RobolectricTestRunner.class)
public class StreamProgressManagerTest {

    /**
     * Arguments passed to the observer, in order; the tests check only how many there are.
     */
    private final List<Object> received = new ArrayList<>();
    private final Observer observer = (o, arg) -> received.add(arg);

    @After
    public void tearDown() {
        StreamProgressManager.getInstance().deleteObserver(observer);
    }

    /**
     * Packs the three keys setProgress reads into a Bundle.
     */
    private static Bundle progress(long startTimeUTC, int progressMs, long durationMs) {
        Bundle bundle = new Bundle();
        bundle.putLong("startTimeUTC", startTimeUTC);
        bundle.putInt("progressMs", progressMs);
        bundle.putLong("durationMs", durationMs);
        return bundle;
    }

    @Test
    public void liveEdgeShowsLiveAndBehindShowsTheClockTime() {
        StreamProgressManager manager = StreamProgressManager.getInstance();
        manager.addObserver(observer);

        // A startTimeUTC of -1 gives the LIVE label and no start time; the duration passes through
        // unchanged and exactly one notification is sent.
        manager.setProgress(progress(-1, 30_000, 90_000L));
        StreamProgressManager.Progress live = manager.getProgress();
        assertEquals("LIVE", live.currentTime);
        assertNull(live.startTime);
        assertEquals(90_000L, live.durationMs);
        assertEquals(1, received.size());

        // Five minutes behind, as a progress of -300000 ms; both times then come back as
        // eight-character strings.
        manager.setProgress(progress(0L, -5 * 60_000, 0L));
        StreamProgressManager.Progress behind = manager.getProgress();
        assertEquals(8, behind.currentTime.length());
        assertEquals(-5 * 60_000, behind.progressMs);
        assertEquals(8, behind.startTime.length());
    }

    @Test
    public void ticksEverySecondWhileObservedAndStopsAfterTheLastObserverLeaves() {
        StreamProgressManager manager = StreamProgressManager.getInstance();
        manager.addObserver(observer);
        // Advancing the paused main looper by 3.1 s runs the one-second tick three times, at 1, 2
        // and 3 s, so three updates arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_100));
        assertEquals(3, received.size());

        manager.deleteObserver(observer);
        // With no observer left, five more seconds of looper time leave received at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, received.size());
    }
}

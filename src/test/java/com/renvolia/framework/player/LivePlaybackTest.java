/*
 * Loads the init feed from the content server, takes its first station and plays it live through a
 * StreamingService that Robolectric builds and registers for the application's bindService. The
 * test then steps through PLAYING, PAUSED and STOPPED. It waits with runUntil where a state
 * arrives later and asserts at once where the change is immediate. OnDemandPlaybackTest reuses
 * runUntil.
 */
package com.renvolia.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.ContentServerRule.await;

import android.content.ComponentName;
import android.os.Looper;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.listen.support.ListenUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ContentServerRule;

/** A station from the init feed plays live through the streaming service, then pauses and stops. */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    /** Advances the main looper until the condition holds, for up to ten seconds. */
    static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; each pass moves the main looper on by 100 ms of its own
        // clock and then sleeps 10 ms of real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void stationStreamReachesPlayingThenPausesAndStops() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        // The feed gets its URL and is started inside the block handed to await, which waits on
        // initFeed.
        await(app.initFeed, () -> {
            app.initFeed.setUrl(ListenUrls.getInitUrl(null, ListenUrls.platformCode));
            app.initFeed.startFeed();
        });
        // The feed must list at least one station, or this index fails.
        StationItem station = app.initFeed.getStations()[0];
        StreamingService service = Robolectric.buildService(StreamingService.class).create().get();
        // Registering the service's binder before startStreaming makes a bindService for
        // StreamingService hand this instance to the application.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StreamingService.class), service.binder);

        app.setLiveStream(station.getName(), null, station.getHqUrl(), station.getLqUrl(), false);
        app.startStreaming();
        runUntil("the live stream to play", () -> app.livePlayerState == StreamingApplication.PlayerState.PLAYING);
        assertTrue(app.streamingBinder instanceof ExoStreamingBinder);
        assertTrue(app.isPlaying());

        app.pauseLive();
        // pauseLive changes the state synchronously, so no wait is needed.
        assertEquals(StreamingApplication.PlayerState.PAUSED, app.livePlayerState);
        app.stopStreaming();
        runUntil("the stop", () -> !app.isStreamActive());
        assertEquals(StreamingApplication.PlayerState.STOPPED, app.livePlayerState);
        assertFalse(app.isPlaying());
    }
}

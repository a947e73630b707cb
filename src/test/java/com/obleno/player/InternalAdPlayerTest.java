/*
 * Plays one media file from the AdServer started for this class through InternalAdPlayer, and
 * checks the listener callbacks and status changes that follow. The server starts once before the
 * tests and stops after them, while each test instance records the callbacks it checks as strings
 * in events. runUntil drives Robolectric's main looper in steps until a status is reached, so that
 * callbacks posted to the looper run while real time passes. Metadata arrives as key=value
 * entries, and the last assertion filters those out so that only the lifecycle events are
 * compared, in order.
 */
package com.obleno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.core.AdSDK;
import com.obleno.common.AdPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

/** The SDK's ad player plays an ad's media file from the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InternalAdPlayerTest {

    /**
     * Shared by every test in the class: startServer sets it and stopServer stops it.
     */
    private static AdServer server;

    /**
     * Holds one entry per callback, in arrival order; JUnit builds a new instance for each test,
     * so the list starts empty.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Callbacks the test doesn't check, such as buffering, volume and track changes, do nothing.
     */
    private final AdPlayer.Listener listener = new AdPlayer.Listener() {
        @Override public void onBuffering() { }
        @Override public void onBufferingFinished() { }
        @Override public void onEnded() { events.add("ended"); }
        @Override public void onError(String error) { events.add("error " + error); }
        @Override public void onLoading(Integer sourceId) { events.add("loading " + sourceId); }
        @Override public void onLoadingFinished(Integer sourceId) { events.add("loaded " + sourceId); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onPlay() { events.add("play"); }
        @Override public void onSeekToTrackEnd(int trackIndex) { }
        @Override public void onVolumeChanged(float volume) { }
        @Override public void onSkipAd(Error error) { }
        @Override public void onTrackChanged(int newTrackIndex) { }
        // Each metadata item becomes a "key=value" entry, such as the RAD=coffee-30 entry the test
        // looks for.
        @Override public void onMetadata(List<AdPlayer.MetadataItem> metadataList) {
            for (AdPlayer.MetadataItem item : metadataList) {
                events.add(item.getKey() + "=" + item.getValue());
            }
        }
        @Override public void onVideoSizeChanged(AdPlayer player, int width, int height) { }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AdServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Fails after ten seconds of wall-clock time; each pass runs the main looper's tasks due
     * within the next 100 ms, then sleeps 10 ms of real time.
     */
    private static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void playsAnAdsMediaFilePausesResumesAndEnds() throws Exception {
        AdSDK.setApplicationContext(RuntimeEnvironment.getApplication());
        InternalAdPlayer player = new InternalAdPlayer();
        player.addListener(listener);

        // The second argument comes back as the source id of the loading and loaded callbacks,
        // which is why the expected events read "loading 0" and "loaded 0".
        player.enqueue(server.getBaseUrl() + "media/coffee.mp3", 0);
        player.play();
        runUntil("the ad to play", () -> player.status() == AdPlayer.Status.PLAYING);
        assertTrue(events.toString(), events.contains("RAD=coffee-30"));
        // The file lasts about one second, within 0.1, so the wait for FINISHED ends well inside
        // the ten-second limit.
        assertEquals(1.0, player.getDuration(), 0.1);

        player.pause();
        runUntil("the pause", () -> player.status() == AdPlayer.Status.PAUSED);
        player.play();
        runUntil("the end", () -> player.status() == AdPlayer.Status.FINISHED);
        // Calling play() after a pause produces "resume" rather than a second "play".
        assertEquals(events.toString(), List.of("loading 0", "loaded 0", "play", "pause", "resume", "ended"),
                events.stream().filter(e -> !e.contains("=")).collect(Collectors.toList()));

        // reset takes effect at once, so the status is INITIALIZED without any looper idling.
        player.reset();
        assertEquals(AdPlayer.Status.INITIALIZED, player.status());
    }
}

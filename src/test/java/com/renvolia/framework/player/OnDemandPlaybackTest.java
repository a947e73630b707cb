/*
 * Plays on-demand episodes from the content server through an OnDemandService that Robolectric
 * builds and registers for the application's bindService. The first test queues two short episodes
 * and waits for each to reach PLAYING in turn, then for a saved entry for the second. The second
 * test seeks a longer episode through MediaSessionHolder and waits for both the player's position
 * and the saved position to pass 60 seconds. All waits use LivePlaybackTest.runUntil.
 */
package com.renvolia.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;

import java.util.Arrays;

import app.player.OnDemandDatabase;
import util.MediaSessionHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ContentServerRule;

/** Two episodes play in turn through the on-demand service, and the position is saved. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandPlaybackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    /**
     * The media URL is the listen.server property followed by streams/<id>.wav, so the property
     * must end with a slash; for "ep1" the URL is <server>streams/ep1.wav.
     */
    private static AudibleOnDemandItem episode(String id) {
        AudibleOnDemandItem item = new AudibleOnDemandItem();
        item.id = id;
        item.title = "Episode " + id;
        item.mediaUrl = System.getProperty("listen.server") + "streams/" + id + ".wav";
        return item;
    }

    @Test
    public void playsTheFirstEpisodeThenTheNextAndSavesThePosition() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        OnDemandService service = Robolectric.buildService(OnDemandService.class).create().get();
        // The binder is registered before playback starts, so the application's bind reaches this
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OnDemandService.class), service.binder);

        app.startOnDemandPlayback(Arrays.asList(episode("ep1"), episode("ep2")), 0);
        LivePlaybackTest.runUntil("the first episode", () -> app.playerState == StreamingApplication.PlayerState.PLAYING);
        assertEquals("ep1", app.onDemandItem.id);
        assertEquals(0, app.onDemandBinder.currentIndex);

        // The 1-second episode ends and the next one plays.
        LivePlaybackTest.runUntil("the second episode", () -> app.onDemandBinder.currentIndex == 1
                && app.playerState == StreamingApplication.PlayerState.PLAYING);
        // The entry is polled because it may appear only after the second episode has started.
        LivePlaybackTest.runUntil("a saved position", () -> OnDemandDatabase.instance.getOnDemandInfo("ep2") != null);
        OnDemandInfo info = OnDemandDatabase.instance.getOnDemandInfo("ep2");
        assertNotNull(info);
        assertTrue(info.duration > 0);
    }

    @Test
    public void aSeekFromTheMediaSessionMovesTheEpisodeAndItsSavedPosition() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        OnDemandService service = Robolectric.buildService(OnDemandService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OnDemandService.class), service.binder);
        AudibleOnDemandItem longEpisode = episode("ep3");
        // Appends seconds=120 to the URL, because a one-second episode is too short for a seek to
        // 60 000 ms.
        longEpisode.mediaUrl += "?seconds=120";

        app.startOnDemandPlayback(Arrays.asList(longEpisode), 0);
        LivePlaybackTest.runUntil("the episode", () -> app.playerState == StreamingApplication.PlayerState.PLAYING);
        MediaSessionHolder.getInstance(app).onSeekTo(60_000);
        LivePlaybackTest.runUntil("the position after the seek", () -> app.onDemandBinder.getPosition() >= 60_000);
        // The position and the saved position are both in milliseconds and are polled separately,
        // since the save can lag behind the seek.
        LivePlaybackTest.runUntil("the saved position", () -> {
            OnDemandInfo saved = OnDemandDatabase.instance.getOnDemandInfo("ep3");
            return saved != null && saved.position >= 60_000;
        });
    }
}

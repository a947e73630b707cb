package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.renvolia.framework.player.ExoStreamingBinder;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.listen.ui.StartProgramTest;
import testsupport.ContentServerRule;

/**
 * The in-stream advert page, opened once from a playing station's endless stream metadata, closes
 * itself after its time.
 */
@RunWith(RobolectricTestRunner.class)
public class InStreamActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    @Test
    public void advertBreakInTheStreamOpensTheInStreamPageWhichClosesAfterItsTime() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "instream-");
        // The station's live stream carries an advert break in its ICY metadata.
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        // The user has allowed the location, which live play asks for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.changeStation(app.initFeed.getStation("MTR"), null);
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        ContentServerRule.waitFor("the in-stream page to open from the stream", 20_000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            opened[0] = SignInTest.opened(main, InStreamActivity.class);
            return opened[0] != null;
        });
        Intent intent = opened[0].intent;
        assertEquals(1236, opened[0].requestCode);
        assertTrue(intent.getStringExtra("url").contains("/MTR/3000/midroll/oblenoContext=MTR-break-1/"));
        // The station plays on for several seconds, in real time as its server sends it, and its
        // one advert break opens no second page.
        SimpleExoPlayer player = ((ExoStreamingBinder) app.streamingBinder).player;
        long position = player.getCurrentPosition();
        for (int i = 0; i < 70; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            assertNull(SignInTest.opened(main, InStreamActivity.class));
            assertTrue(app.isPlaying());
        }
        assertTrue(player.getCurrentPosition() >= position + 3000);

        InStreamActivity activity = Robolectric.buildActivity(InStreamActivity.class, intent).setup().get();
        assertEquals(3, activity.remainingSeconds);
        assertFalse(activity.isFinishing());
        ContentServerRule.waitFor("the advert to close", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
        // Closed by its timer, with the advert shown, not by a failed load.
        assertEquals(-1, activity.remainingSeconds);
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("Back in 3 seconds"));
    }
}

/*
 * Checks that choosing the first entry of SleepActivity stops live playback only after its 15
 * minutes have elapsed. The test plays the current station's live stream and waits until it is
 * playing. It then picks the first row, which must finish the screen with RESULT_OK and set the
 * static SleepActivity.endTime. Virtual time is advanced in two steps to test both sides of the
 * limit, and endTime must be back at 0 once playback has stopped.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.listen.ui.StartProgramTest;
import testsupport.ContentServerRule;

/** The sleep timer: a chosen time stops the live stream when it runs out. */
@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before the test, since the current station and its stream URLs come from this
        // server.
        ContentServerRule.start();
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "sleep-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        // Sets the live stream from the current station's name, description and both stream URLs
        // before playLive, which plays what is set here.
        app.setLiveStream(app.currentStation.getName(), app.currentStation.getDescription(),
                app.currentStation.getHqUrl(), app.currentStation.getLqUrl(), true);
        app.playLive();
        ContentServerRule.waitFor("the live stream to play", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return app.isPlaying();
        });

        // Built without an intent, as the timer screen needs no extras.
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
        // The first choice: 15 minutes.
        ((LinearLayout) sleep.findViewById(R.id.lytItems)).getChildAt(0).performClick();
        assertTrue(sleep.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sleep).getResultCode());
        // The choice is stored in a static field, so it stays visible after the screen has
        // finished.
        assertTrue(SleepActivity.endTime > 0);

        // At 14 of the 15 minutes, playback must still be running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(app.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // After the last minute, the stop may arrive through posted work, so the loop polls until
        // playback has ended.
        ContentServerRule.waitFor("playback to stop", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !app.isPlaying();
        });
        // Once the timer has fired, endTime is reset to 0.
        assertEquals(0, SleepActivity.endTime);
    }
}

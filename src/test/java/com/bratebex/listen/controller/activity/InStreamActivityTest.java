package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.listen.ui.OpenInStreamRunnable;
import app.listen.ui.StartProgramTest;
import testsupport.ContentServerRule;

/** The in-stream advert page, opened as the main screen opens it, closes itself after its time. */
@RunWith(RobolectricTestRunner.class)
public class InStreamActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    @Test
    public void inStreamPageClosesItselfAfterItsTime() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "instream-");
        new OpenInStreamRunnable(main, "3000", "preroll", "test").run();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(InStreamActivity.class.getName(), intent.getComponent().getClassName());

        InStreamActivity activity = Robolectric.buildActivity(InStreamActivity.class, intent).setup().get();
        assertEquals(3, activity.remainingSeconds);
        assertFalse(activity.isFinishing());
        ContentServerRule.waitFor("the advert to close", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
        // Closed by its timer, with the advert shown, not by a failed load.
        assertEquals(-1, activity.remainingSeconds);
        assertNotNull(shadowOf(activity.webView).getLastLoadDataWithBaseURL());
    }
}

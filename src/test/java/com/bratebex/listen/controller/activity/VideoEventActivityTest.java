package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.model.video.VideoManager;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.listen.ui.StartProgramTest;
import testsupport.ContentServerRule;

/** A video event's page, given the event as its callers give it, shows that event. */
@RunWith(RobolectricTestRunner.class)
public class VideoEventActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    @Test
    public void videoEventPageShowsItsEvent() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "event-");
        // Nothing in the app starts the video events feed yet: start it as the app would.
        VideoManager.getInstance().startVideoEventsFeed();
        ContentServerRule.waitFor("the video events", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return VideoManager.getInstance().getEvent("ev1") != null;
        });
        // As the shows page and the event deep link open it: the event itself as the extra.
        Intent intent = new Intent(main, VideoEventActivity.class);
        intent.putExtra("videoEventItem", VideoManager.getInstance().getEvent("ev1"));

        VideoEventActivity event = Robolectric.buildActivity(VideoEventActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("ev1", event.videoEvent.id);
        assertEquals("Harbour Live Sessions", ((TextView) event.findViewById(R.id.txtEventTitle)).getText().toString());
        assertEquals("An evening of live music from the quay.",
                ((TextView) event.findViewById(R.id.txtDescription)).getText().toString());
        // Not live yet: the heading counts down to it.
        assertEquals(View.VISIBLE, event.findViewById(R.id.lytCountdown).getVisibility());
    }
}

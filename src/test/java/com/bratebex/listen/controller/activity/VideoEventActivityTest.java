/*
 * Exercises VideoEventActivity: a live event reached from the home list, an upcoming event's
 * details, playing a live event followed by its promo, and playing a highlight. openEvent starts
 * the program, polls until VideoManager knows the event, and builds the page from an intent
 * carrying the event object under "videoEventItem". Screens that the page starts for a result are
 * found with SignInTest.opened, built from their intents and checked. Results are relayed back
 * with receiveResult.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bauermedia.key103.R;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoManager;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import app.home.FeaturedEvent;
import app.listen.ui.StartProgramTest;
import app.solmelix.HomeFragment2;
import testsupport.ContentServerRule;

/** A video event's page, given the event as its callers give it: the event, its player and promo. */
@RunWith(RobolectricTestRunner.class)
public class VideoEventActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    /** Starts the program and opens the event's page as the shows page and the event link do. */
    static VideoEventActivity openEvent(String id) throws Exception {
        // Each event's run gets its own prefix built from the id.
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "event-" + id + "-");
        // The singleton VideoManager loads events asynchronously, so the loop idles until getEvent
        // stops returning null.
        ContentServerRule.waitFor("the video events", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return VideoManager.getInstance().getEvent(id) != null;
        });
        // As the shows page and the event deep link open it: the event itself as the extra.
        Intent intent = new Intent(main, VideoEventActivity.class);
        // The event object itself travels as the extra, not its id.
        intent.putExtra("videoEventItem", VideoManager.getInstance().getEvent(id));
        VideoEventActivity event = Robolectric.buildActivity(VideoEventActivity.class, intent).setup().get();
        // Idles 500 ms of virtual time so work the page posts during setup has run before the test
        // reads its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return event;
    }

    @Test
    public void homeListsTheFeaturedLiveEventAndTappingItOpensItsPage() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "home-event-");
        // The row is held in an array so the lambda can set it; -1 means not found yet.
        int[] row = {-1};
        ContentServerRule.waitFor("the featured live event on home", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // HomeFragment2.instance is static and can be null before home attaches, and the
            // adapter can be null before its data arrives, so both are checked in the loop
            // condition.
            HomeFragment2 home = HomeFragment2.instance;
            for (int i = 0; home != null && home.adapter != null && i < home.adapter.items.size(); i++) {
                PageItem item = home.adapter.items.get(i);
                // Only the row for event ev5 of type VIDEO_EVENT counts. If it appears more than
                // once, the last index is kept.
                if (item.type == PageItemType.VIDEO_EVENT && "ev5".equals(item.videoEventItem.id)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        StartProgramTest.save(main, "home-event-3-home");
        ((FeaturedEvent.FeaturedEventViewHolder) HomeFragment2.instance.listView
                .findViewHolderForAdapterPosition(row[0])).root.performClick();
        // Scans the started activities until one is VideoEventActivity. Other intents are read and
        // dropped along the way.
        Intent opened = null;
        for (Intent next; opened == null && (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened = next.getComponent().getClassName().equals(VideoEventActivity.class.getName()) ? next : null;
        }
        VideoEventActivity event = Robolectric.buildActivity(VideoEventActivity.class, opened).setup().get();
        assertEquals("Harbour Night Swim", ((TextView) event.findViewById(R.id.txtEventTitle)).getText().toString());
    }

    @Test
    public void videoEventPageShowsItsEvent() throws Exception {
        VideoEventActivity event = openEvent("ev1");
        assertEquals("ev1", event.videoEvent.id);
        assertEquals("Harbour Live Sessions", ((TextView) event.findViewById(R.id.txtEventTitle)).getText().toString());
        assertEquals("An evening of live music from the quay.",
                ((TextView) event.findViewById(R.id.txtDescription)).getText().toString());
        // Not live yet: the heading counts down to it.
        assertEquals(View.VISIBLE, event.findViewById(R.id.lytCountdown).getVisibility());
    }

    @Test
    public void watchingALiveEventEndsWithItsPromo() throws Exception {
        VideoEventActivity event = openEvent("ev5");
        // For a live event, the main button must open the video player for a result with the
        // request code checked below.
        event.findViewById(R.id.lytButton).performClick();
        ShadowActivity.IntentForResult request = SignInTest.opened(event, VideoPlayerActivity.class);
        assertEquals(1242, request.requestCode);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, request.intent).setup().get();
        // The live player loads the server's link path for the event into its WebView rather than
        // playing a file.
        assertEquals(System.getProperty("listen.server") + "link/ev5",
                shadowOf((WebView) player.findViewById(R.id.webPlayer)).getLastLoadedUrl());
        player.findViewById(R.id.btnClose).performClick();
        assertTrue(player.isFinishing());

        // Relays the player's own result code. The page must then start the promo screen, and not
        // for a result.
        shadowOf(event).receiveResult(request.intent, shadowOf(player).getResultCode(), null);
        Intent promo = shadowOf(event).getNextStartedActivity();
        assertEquals(VideoPromoActivity.class.getName(), promo.getComponent().getClassName());
        VideoPromoActivity promoPage = Robolectric.buildActivity(VideoPromoActivity.class, promo).setup().get();
        assertEquals("Harbour Night Swim", ((TextView) promoPage.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void aHighlightPlaysInTheVideoPlayer() throws Exception {
        VideoEventActivity event = openEvent("ev3");
        View tapped = new View(event);
        // The highlight listener is given a new View tagged with the event's first highlight.
        tapped.setTag(event.videoEvent.highlights.get(0));
        event.highlightListener.onClick(tapped);
        ShadowActivity.IntentForResult request = SignInTest.opened(event, VideoPlayerActivity.class);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, request.intent).setup().get();
        VideoView video = player.findViewById(R.id.vidPlayer);
        // A highlight plays in the VideoView from a stream path on the server, not in the WebView
        // used for the live player.
        assertEquals(System.getProperty("listen.server") + "streams/video-31.wav", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}

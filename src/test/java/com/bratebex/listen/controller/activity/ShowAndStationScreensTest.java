/*
 * Drives two flows that the main screen's tabs start for a result: a show on tab 2 that needs the
 * age gate, and the options screen for a station on tab 1. Each test selects a tab and polls with
 * waitFor, idling the looper each time, until the tab's fragment has listed a suitable item. The
 * test then calls the fragment's click listener with a plain View tagged with that item and takes
 * the resulting intent from the main activity's shadow. It builds the started activity from that
 * intent and checks its views and result. Tab fragments are looked up by a tag equal to the tab
 * index as a string.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bauermedia.key103.R;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.StationListItem;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.listen.ui.StartProgramTest;
import app.solmelix.ShowSolmelixFragment;
import app.solmelix.ShowsFragment;
import app.solmelix.StationsFragment;
import testsupport.ContentServerRule;

/** Screens opened from the main screen's tabs: the age gate before an adults-only show, station options. */
@RunWith(RobolectricTestRunner.class)
public class ShowAndStationScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    /**
     * Advances the main looper by 100 ms of virtual time on each poll, so posted work and feed
     * deliveries run between the condition's checks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void anAdultsOnlyShowOpensAfterTheAgeGate() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "agegate-");
        main.selectTab(2, true);
        // A one-element array lets the lambda record the item it finds, because locals captured by
        // a lambda must be effectively final.
        PageItem[] adult = new PageItem[1];
        // The fragment or its adapter can still be null while the shows feed loads, so the
        // condition tolerates both and returns false until an adults-only show has been found.
        ContentServerRule.waitFor("the adults-only show to be listed", () -> {
            idle();
            ShowsFragment f = (ShowsFragment) main.getSupportFragmentManager().findFragmentByTag("2");
            if (f != null && f.adapter != null) {
                for (PageItem item : f.adapter.items) {
                    // When several shows qualify, the loop keeps the last one, and the title
                    // asserted at the end must belong to that show.
                    if (item.show != null && item.show.isAdultsOnly()) {
                        adult[0] = item;
                    }
                }
            }
            return adult[0] != null;
        });
        // The listener receives a new View whose tag is the chosen item, rather than a real list
        // row.
        View tapped = new View(main);
        tapped.setTag(adult[0]);
        ((ShowsFragment) main.getSupportFragmentManager().findFragmentByTag("2")).showClickListener.onClick(tapped);
        // The gate is started for a result, so the test must later pass that result back to main
        // with receiveResult, as the framework would.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AgeGateActivity.class.getName(), request.intent.getComponent().getClassName());

        AgeGateActivity gate = Robolectric.buildActivity(AgeGateActivity.class, request.intent).setup().get();
        // Answering yes must finish the gate. Its own result code and result intent are then
        // relayed unchanged.
        gate.findViewById(R.id.btnYes).performClick();
        assertTrue(gate.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
        // Idles so the fragment transaction started by the result commits before the content frame
        // is read.
        idle();
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
        assertTrue(top instanceof ShowSolmelixFragment);
        assertEquals("Midnight Tales", ((ShowSolmelixFragment) top).show.title);
    }

    @Test
    public void aStationsMoreButtonOpensItsOptions() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "stationmore-");
        main.selectTab(1, true);
        StationListItem[] station = new StationListItem[1];
        // The tab's own feed refreshes every 15 s; its first delivery can come before the tab listens.
        ContentServerRule.waitFor("a station to be listed", 25_000, () -> {
            idle();
            StationsFragment f = (StationsFragment) main.getSupportFragmentManager().findFragmentByTag("1");
            if (f != null && f.stationsAdapter != null) {
                for (PageItem item : f.stationsAdapter.items) {
                    if (item.type == PageItemType.STATION && item.station.stationHomepage != null) {
                        station[0] = item.station;
                    }
                }
            }
            return station[0] != null;
        });
        View more = new View(main);
        more.setTag(station[0]);
        ((StationsFragment) main.getSupportFragmentManager().findFragmentByTag("1")).brandClickListener.onClick(more);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StationMoreActivity.class.getName(), request.intent.getComponent().getClassName());
        // The options screen must be started for a result with exactly this request code.
        assertEquals(1240, request.requestCode);

        StationMoreActivity options = Robolectric.buildActivity(StationMoreActivity.class, request.intent).setup().get();
        assertEquals(station[0].stationName, ((TextView) options.findViewById(R.id.txtTitle)).getText().toString());
        options.findViewById(R.id.btnWebsite).performClick();
        // The website button must start an activity whose data string is the station's homepage.
        assertEquals(station[0].stationHomepage, shadowOf(options).getNextStartedActivity().getDataString());
        options.findViewById(R.id.btnClose).performClick();
        assertTrue(options.isFinishing());
        // Closing through btnClose finishes the screen with RESULT_OK, not RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
    }
}

/*
 * Checks that asking the main screen for the region picker of station HLR starts RegionActivity,
 * and that tapping the first row of the picker's first page switches the application's current
 * station to that region. The test starts the program through the launcher helper and takes the
 * started intent from the main activity's shadow. It builds the picker from that intent and idles
 * the main looper so the pages attach. It then finds the page whose "page" argument is 0 and
 * clicks its first row, after which the picker must finish with RESULT_OK.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.listen.ui.StartProgramTest;
import testsupport.ContentServerRule;

/** The region picker for a station with regional versions: choosing one makes it the current station. */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, because the launcher and the station feeds load
        // from this server.
        ContentServerRule.start();
    }

    @Test
    public void choosingARegionChangesTheStation() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "region-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        // Only the intent that this call starts is examined. The call itself is not expected to
        // change the current station.
        main.openRegionActivity(app.initFeed.getStation("HLR"), true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RegionActivity.class.getName(), intent.getComponent().getClassName());

        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, intent).setup().visible().get();
        // Advances the main looper by 500 ms of virtual time so the pager attaches its fragments.
        // Without this the fragment list can be empty, and first stays null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView first = null;
        for (Fragment page : region.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their "page" argument rather than by their place in the
            // fragment list, which need not follow page order.
            if (page.requireArguments().getInt("page") == 0) {
                first = (ListView) page.getView();
            }
        }
        assertNotNull(first);
        // The row's name is read before the click so it can be compared with the new current
        // station afterwards.
        String name = (String) first.getAdapter().getItem(0);
        first.performItemClick(first, 0, 0);

        assertTrue(region.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(region).getResultCode());
        assertEquals(name, app.currentStation.getName());
        // Either regional split is accepted, so the test does not depend on row order. Whichever
        // split is chosen must still report HLR as its root.
        assertTrue(app.currentStation.getId().equals("HLN") || app.currentStation.getId().equals("HLS"));
        assertEquals("HLR", app.currentStation.getRootId());
    }
}

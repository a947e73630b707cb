/*
 * Plays stations from the home screen by handing a tagged View to HomeFragment2's click listener,
 * then waits for the play bar's second line to show each station's track. One station opens the
 * region page, and the region picked there plays. Another test pauses and resumes an HLS start
 * station with the radio button. A third opens car mode from the settings tab and checks that its
 * next button moves to the following station in app.initFeed, wrapping at the end. Each test
 * starts its own program through StartProgramTest with its own prefix.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;
import com.renvolia.framework.player.StreamingApplication;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.listen.ui.StartProgramTest;
import app.solmelix.HomeFragment2;
import app.solmelix.SettingsFragment;
import testsupport.ContentServerRule;

/** A station played from home, and then another, each shows what it plays; car mode's next goes to the next station. */
@RunWith(RobolectricTestRunner.class)
public class PlayBarAndCarModeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    private static void idle() {
        // Advances the main looper by 100 ms so that posted and delayed work runs; the waits call
        // it before every check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aPlayingStationShowsItsTrackAndTheNextStationItsOwn() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "playbar-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        // The user has allowed the location, which live play asks for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The play bar's second line shows the current track, and waitForTrack compares against
        // it.
        TextView line2 = main.controlsLayout.findViewById(R.id.txtNowPlayingLine2);
        tapStation(main, "Meadow Tunes");
        waitForTrack(app, line2, "Green Hours - Willow Choir");

        // A station with regions opens the region page; the region picked there plays.
        tapStation(main, "Harbour Light");
        // The tap started RegionActivity, so that intent is built into a visible activity to pick
        // the region.
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        idle();
        // Each page of the region activity is a ListView of names. Only the page whose adapter
        // contains "Harbour Light North" gets the click; getPosition returns -1 on the other
        // pages.
        for (Fragment page : region.getSupportFragmentManager().getFragments()) {
            ListView list = (ListView) page.getView();
            int index = ((ArrayAdapter<String>) list.getAdapter()).getPosition("Harbour Light North");
            if (index >= 0) {
                list.performItemClick(list, index, index);
            }
        }
        // The station id becomes the picked region's, not the tapped parent's.
        assertEquals("HLN", app.currentStation.getId());
        waitForTrack(app, line2, "Northern Sky - The Fog Lamps");

        // The play bar's stop stops it.
        main.findViewById(R.id.btnPlayerPlayStop).performClick();
        // Stopping may complete on the main looper, so the check idles it first.
        ContentServerRule.waitFor("the stop", () -> {
            idle();
            return !app.isPlaying();
        });
    }

    @Test
    public void theRadioButtonPausesAnHlsStationAndResumesIt() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "hls-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The start station streams over HLS; its stream is set as a play of it sets it.
        StationItem start = app.currentStation;
        // The program starts on the HLS station, so the radio button acts on it.
        assertEquals("HLR", start.getId());
        // Sets the live stream with the station's hq and lq urls, the way playing the station
        // would.
        app.setLiveStream(start.getName(), null, start.getHqUrl(), start.getLqUrl(), false);
        View radioButton = main.findViewById(R.id.btnRadioPlayerPlayStop);
        radioButton.performClick();
        ContentServerRule.waitFor("the start station to play", () -> {
            idle();
            return app.isPlaying();
        });

        // The first click after playback pauses it; the next resumes it, and the state is read
        // right after each click with no idling.
        radioButton.performClick();
        assertEquals(StreamingApplication.PlayerState.PAUSED, app.livePlayerState);
        // Resuming plays on at once, with no new connection that buffers first.
        radioButton.performClick();
        assertEquals(StreamingApplication.PlayerState.PLAYING, app.livePlayerState);
        // Stops streaming so that playback does not carry on after the test.
        app.stopStreaming();
    }

    /**
     * Tags a new View with the named station's list item, as a tapped row would be tagged, and
     * hands it to the home fragment's click listener.
     */
    private static void tapStation(MainActivity main, String name) {
        View tapped = new View(main);
        tapped.setTag(((ListenMainApplication) main.getApplication()).allStationsFeed.getStationListItemByName(name));
        HomeFragment2.instance.stationClickListener.onClick(tapped);
    }

    /** Waits, with the station playing, for its track in the play bar (the now-playing feed reloads every 15 s). */
    private static void waitForTrack(ListenMainApplication app, TextView line2, String track) throws InterruptedException {
        // Waits up to 25 s, which covers one 15 s reload of the now-playing feed.
        ContentServerRule.waitFor("the track " + track + " while the station plays", 25_000, () -> {
            idle();
            // Both conditions must hold together, so a track shown after playback stopped does not
            // count.
            return app.isPlaying() && track.equals(line2.getText().toString());
        });
    }

    @Test
    public void carModeNextGoesToTheNextStation() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "car-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        main.selectTab(4, true);
        idle();
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        // The car-mode listener is called directly with the settings root view, and it starts
        // CarModeActivity for a result.
        settings.carModeListener.onClick(settings.rootView);
        Intent carIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        CarModeActivity car = Robolectric.buildActivity(CarModeActivity.class, carIntent).setup().get();
        StationItem before = app.currentStation;

        car.findViewById(R.id.btnNext).performClick();
        idle();
        StationItem[] stations = app.initFeed.getStations();
        // Stations are compared by root, so a regional station counts as its parent station in the
        // list.
        int index = java.util.Arrays.asList(stations).indexOf(before.getRoot());
        assertNotEquals(before, app.currentStation);
        // The next station wraps around: with 3 stations and the previous one at index 2, (2 + 1)
        // % 3 = 0, the first.
        assertEquals(stations[(index + 1) % stations.length], app.currentStation.getRoot());
        // The car screen's now-playing text shows the new station's name.
        assertEquals(app.currentStation.getName(), ((TextView) car.findViewById(R.id.txtNowPlaying)).getText().toString());
        assertFalse(car.isFinishing());
    }
}

package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;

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

/** A station played from home shows what the station plays; car mode's next goes to the next station. */
@RunWith(RobolectricTestRunner.class)
public class PlayBarAndCarModeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aStationTappedOnHomePlaysShowsItsTrackAndStopsFromThePlayBar() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "playbar-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        // The user has allowed the location, which live play asks for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View tapped = new View(main);
        tapped.setTag(app.allStationsFeed.getStationListItemByName("Meadow Tunes"));
        HomeFragment2.instance.stationClickListener.onClick(tapped);
        ContentServerRule.waitFor("the live stream to play", () -> {
            idle();
            return app.isPlaying() && app.getNowPlayingItem() != null;
        });

        // The station plays on; the play bar's stop stops it and redraws the bar with its track.
        main.findViewById(R.id.btnPlayerPlayStop).performClick();
        ContentServerRule.waitFor("the stop", () -> {
            idle();
            return !app.isPlaying();
        });
        TextView line2 = main.controlsLayout.findViewById(R.id.txtNowPlayingLine2);
        ContentServerRule.waitFor("the track in the play bar", () -> {
            idle();
            return "Green Hours - Willow Choir".equals(line2.getText().toString());
        });
    }

    @Test
    public void carModeNextGoesToTheNextStation() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "car-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        main.selectTab(4, true);
        idle();
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        settings.carModeListener.onClick(settings.rootView);
        Intent carIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        CarModeActivity car = Robolectric.buildActivity(CarModeActivity.class, carIntent).setup().get();
        StationItem before = app.currentStation;

        car.findViewById(R.id.btnNext).performClick();
        idle();
        StationItem[] stations = app.initFeed.getStations();
        int index = java.util.Arrays.asList(stations).indexOf(before.getRoot());
        assertNotEquals(before, app.currentStation);
        assertEquals(stations[(index + 1) % stations.length], app.currentStation.getRoot());
        assertEquals(app.currentStation.getName(), ((TextView) car.findViewById(R.id.txtNowPlaying)).getText().toString());
        assertFalse(car.isFinishing());
    }
}

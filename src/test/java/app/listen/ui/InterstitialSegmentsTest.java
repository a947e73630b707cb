/*
 * Starts the content server, lets the audience SDK load its project, then feeds it four
 * station_play events and one episode_play event, each with station 7. The launcher is started
 * afterwards, and the segments the SDK worked out must arrive as the comma-separated "welredor"
 * targeting value of the last interstitial request.
 */
package app.listen.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bratebex.listen.model.welredor.WelredorManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ic.c_2;
import testsupport.ContentServerRule;

/**
 * From the program's start: the audience SDK loads its project from the content server, processes
 * the listener's events, and the launcher's interstitial request carries the resulting segments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterstitialSegmentsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }


    @Test
    public void theInterstitialRequestCarriesTheSegmentsOfTheSdksEvents() throws Exception {
        // The SDK instance exists only after its project has loaded from the content server;
        // tracking any earlier could lose the events.
        ContentServerRule.waitFor("the audience SDK to load", () -> WelredorManager.getInstance().getWelredor() != null);
        for (String name : Arrays.asList("station_play", "station_play", "station_play", "station_play", "episode_play")) {
            WelredorManager.getInstance().track(name, Collections.singletonMap("station", 7));
        }

        // The launch comes after the events, so the interstitial request it makes is built from
        // segments that already include them.
        StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "segments-");

        // Compared as sets, so the order in which the segments are joined does not matter.
        assertEquals(new HashSet<>(Arrays.asList("radio_regular", "podcast_listener", "radio_and_podcast")),
                new HashSet<>(Arrays.asList(c_2.lastRequest.targeting.get("welredor").split(","))));
    }
}

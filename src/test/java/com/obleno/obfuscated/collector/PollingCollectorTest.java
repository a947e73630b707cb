/*
 * Runs one poll of the data collector against a local ad server started and stopped around each
 * test. A transition event is queued first, and the remote config that points polling at the
 * server is set after the collector exists; setting the collector running and idling the main
 * looper brings the poll. The test checks for a single polling request with the listener id in
 * header and body, the queued event in the body, and an emptied queue after sending.
 */
package com.obleno.obfuscated.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.core.AdSDK;
import com.obleno.core.zc.ZCManager;
import com.obleno.core.zc.model.ZCConfig;
import com.obleno.datacollector.DataCollectorManager;
import com.obleno.datacollector.TransitionManager;
import com.obleno.datacollector.config.ConfigDataCollector;
import com.obleno.datacollector.config.ConfigEndpoints;
import com.obleno.datacollector.config.ConfigPolling;
import com.obleno.datacollector.config.DataFormatEnum;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

/** One polling round of the ad SDK's data collector, answered by the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PollingCollectorTest {

    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = new AdServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPollAfterItsIntervalPostsTheDeviceReportAndTheCollectedEventsOnce() throws Exception {
        // Gives the SDK the test application as its context before any collector is made.
        AdSDK.setApplicationContext(RuntimeEnvironment.getApplication());
        TransitionManager transitions = new TransitionManager();
        // One queued event with type adStart, which must show up in the body's events array.
        transitions.getEvents().add(Collections.singletonMap("type", "adStart"));
        DataCollectorManager.INSTANCE.setTransitionManager(transitions);

        PollingCollector collector = new PollingCollector(null, "listener-1", false, Collector.Type.ADBreakMetrics);
        // The remote configuration arrives after the collector was made.
        ZCManager.INSTANCE.setZcConfig(new ZCConfig(Collections.singletonMap(DataCollectorManager.moduleId,
                new ConfigDataCollector(true, server.getBaseUrl(), new ConfigEndpoints(new ConfigPolling(true, 5, 60, DataFormatEnum.JSON))))));
        collector.setRunning$listen_app(true); // setRunning, internal to the SDK's module
        // Five seconds of looper time pass before the poll is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The post may finish off the main looper, so the loop idles and sleeps until the server
        // has a request or ten seconds pass.
        long end = System.currentTimeMillis() + 10_000;
        while (server.getRequests().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one request, to the polling path, so the events are not sent twice.
        assertEquals(Collections.singletonList("polling"), server.getRequests());
        assertEquals("listener-1", server.getHeaders().get(0).getFirst("ListenerID"));
        JSONObject body = new JSONObject(server.getBodies().get(0));
        assertEquals("listener-1", body.getJSONObject("header").getString("listenerID"));
        // The privacy block of the header carries the CCPA consent value, checked as a fixed
        // string.
        assertEquals("1---", body.getJSONObject("header").getJSONObject("privacyRegulations").getString("ccpaConsentValue"));
        assertEquals("adStart", body.getJSONArray("events").getJSONObject(0).getString("type"));
        // Sent events are removed from the transition manager's list.
        assertTrue(transitions.getEvents().isEmpty());
    }
}

package com.obleno.obfuscated.adbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.ad.core.adBaseManager.AdBaseManager;
import com.ad.core.adBaseManager.AdBaseManagerListener;
import com.ad.core.adBaseManager.AdEvent;
import com.ad.core.adBaseManager.AdFormat;
import com.ad.core.adBaseManager.internal.AdDataImpl;
import com.ad.core.adFetcher.model.VastContainer;
import com.obleno.common.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

/** An ad break of the ad SDK, from a VAST document of the ad server's stand-in to its tracking requests. */
@RunWith(RobolectricTestRunner.class)
public class AdBreakManagerTest {

    private static AdServer server;

    private final List<Object> events = new ArrayList<>();
    private final AdBaseManagerListener listener = new AdBaseManagerListener() {
        @Override
        public void onEventReceived(AdBaseManager adBaseManager, AdEvent event) {
            events.add(event.getType());
        }

        @Override
        public void onEventErrorReceived(AdBaseManager adBaseManager, AdEvent adEvent, Error error) {
            events.add(error.getMessage());
        }
    };
    private AdBreakManager manager;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AdServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startAd() {
        server.clearRequests();
        String xml = Utils.synchronousApiCall(server.getBaseUrl() + "vast/inline.xml", Utils.HttpMethodEnum.GET, null, null, 5000).getFirst();
        VastContainer vast = new VastContainer.Builder().vastXMLContentString(xml).acceptInvalidPayload(false).build();
        manager = new AdBreakManager();
        manager.setListener(listener);
        manager.startAd(new AdDataImpl(vast.getAds().get(0), AdFormat.NORMAL), null, SystemClock.uptimeMillis(), false);
    }

    @Test
    public void anAdFiresItsImpressionAndQuartilesOnceWithMacrosExpanded() throws Exception {
        for (double second : new double[] {1, 8, 15, 16, 23, 29.8, 30}) {
            manager.updateProgress(second);
        }
        manager.onVolumeChanged(0f);
        manager.onVolumeChanged(0.5f);

        List<String> requests = awaitRequests(8);
        assertEquals(Arrays.asList(AdEvent.Type.State.Initialized, AdEvent.Type.State.PreparingForPlay, AdEvent.Type.State.ReadyForPlay,
                AdEvent.Type.Position.Loaded, AdEvent.Type.State.DidStartPlaying), events.subList(0, 5));
        assertEquals(1, requests.stream().filter(r -> r.matches("track/impression\\?cb=\\d{8}")).count());
        assertEquals(1, requests.stream().filter(r -> r.matches("track/firstQuartile\\?cb=\\d{8}")).count());
        for (String path : new String[] {"track/start", "track/midpoint", "track/thirdQuartile", "track/complete", "track/mute", "track/unmute"}) {
            assertEquals(path, 1, requests.stream().filter(path::equals).count());
        }
    }

    @Test
    public void aPlayerErrorFiresTheErrorUrlWithItsCode() throws Exception {
        manager.onError("decoder failed");

        assertTrue(awaitRequests(2).contains("track/error?code=400"));
        assertEquals("decoder failed", events.get(events.size() - 1));
    }

    /** Runs the main looper until the stand-in has recorded the count of requests, then a little longer. */
    private static List<String> awaitRequests(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (server.getRequests().size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return server.getRequests();
    }
}

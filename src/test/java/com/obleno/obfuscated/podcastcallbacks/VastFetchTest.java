/*
 * Fetches a VAST path from a local ad server with URLDataTask and hands the response to
 * VastPlaybackResponseHandler, whose callback appends the container it gets to answers. A found
 * document gives a container with one ad; a missing one gives null. fetch idles the main looper
 * until an answer arrives or ten seconds pass, and each test then expects exactly one answer.
 */
package com.obleno.obfuscated.podcastcallbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ad.core.adFetcher.model.VastContainer;
import com.ad.core.utils.phone.URLDataTask;
import com.obleno.core.podcast.OblenoAdPodcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

/** The podcast side's VAST fetch: the ad server's answer handed on as a container, or its failure as null. */
@RunWith(RobolectricTestRunner.class)
public class VastFetchTest {

    private static AdServer server;
    /**
     * One entry per callback call, null included.
     */
    private final List<VastContainer> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AdServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aVastAnswerReachesTheCallbackWithItsAds() throws Exception {
        fetch("vast/inline.xml");

        assertEquals(1, answers.size());
        assertEquals(1, answers.get(0).getAds().size());
    }

    @Test
    public void aMissingDocumentGivesNull() throws Exception {
        // A path the server has no document for; the callback still runs, with null.
        fetch("vast/none.xml");

        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    private void fetch(String path) throws InterruptedException {
        Uri uri = Uri.parse(server.getBaseUrl() + path);
        // The handler is given the request's Uri as well as the callback.
        new URLDataTask(uri.toString()).execute(new VastPlaybackResponseHandler(new OblenoAdPodcastManager(), container -> {
            answers.add(container);
            return kotlin.Unit.INSTANCE;
        }, uri));
        // Idles the main looper and sleeps until an answer arrives or ten seconds pass.
        long end = System.currentTimeMillis() + 10_000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

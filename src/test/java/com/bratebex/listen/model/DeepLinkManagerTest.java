package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each deep-link form the app accepts turns into its action, segments and play flag. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkManagerTest {

    /**
     * Sets and reads back on the same singleton, so each returned DeepLink reflects the URI passed
     * in this call.
     */
    private static DeepLink link(String uri) {
        DeepLinkManager manager = DeepLinkManager.getInstance();
        manager.setLink(Uri.parse(uri));
        return manager.getDeepLink();
    }

    @Test
    public void eachHostGivesItsActionAndOtherHostsAreStationCodes() {
        assertEquals(DeepLinkActionType.HOME, link("listen://home").action);
        assertEquals(DeepLinkActionType.STATIONS, link("listen://stations").action);
        assertEquals(DeepLinkActionType.MY_LIST, link("listen://mylist").action);
        assertEquals(DeepLinkActionType.ALEXA_FLOW, link("listen://alexa-flow").action);
        // A host that matches no action is read as a station code: the host becomes segment1, and
        // play is true without any path segment.
        DeepLink station = link("listen://KEY1");
        assertEquals(DeepLinkActionType.STATION_CODE, station.action);
        assertEquals("KEY1", station.segment1);
        assertTrue(station.play);
    }

    @Test
    public void pathSegmentsAndPlayAreRead() {
        // A trailing "play" segment sets the flag and is not taken as segment2, which stays null
        // here.
        DeepLink podcast = link("listen://podcast/123/play");
        assertEquals(DeepLinkActionType.PODCAST, podcast.action);
        assertEquals("123", podcast.segment1);
        assertNull(podcast.segment2);
        assertTrue(podcast.play);

        // With two ids before "play", both are kept, in order, as segment1 and segment2.
        DeepLink episode = link("listen://listenagain/12/34/play");
        assertEquals("12", episode.segment1);
        assertEquals("34", episode.segment2);
        assertTrue(episode.play);

        DeepLink show = link("listen://boxset/7");
        assertEquals(DeepLinkActionType.BOX_SET, show.action);
        // Without the trailing "play" segment, the flag is false.
        assertFalse(show.play);
    }

    @Test
    public void webLinkCarriesTheDecodedUrlAndClearingDropsIt() {
        // The url query parameter is percent-encoded, and getUrl must return it decoded, including
        // its own query string.
        DeepLink web = link("listen://web?url=https%3A%2F%2Fexample.org%2Fpage%3Fa%3D1");
        assertEquals(DeepLinkActionType.WEB, web.action);
        assertEquals("https://example.org/page?a=1", web.getUrl());

        DeepLinkManager.getInstance().clearLink();
        // After clearLink, hasLink must report false on the same singleton.
        assertFalse(DeepLinkManager.getInstance().hasLink());
    }
}

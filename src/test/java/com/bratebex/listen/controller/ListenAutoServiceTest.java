/*
 * Starts the content server once for the class and waits for the application's start-up. It then
 * creates ListenAutoService and walks its browse tree as a car head unit would: the root id, the
 * root's two entries, the three stations under the first entry, and a play of the second station.
 * The play is checked through the application's current station and live stream fields.
 */
package com.bratebex.listen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.MediaBrowserCompat;
import android.util.Pair;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ContentServerRule;

/** The car's media browser lists the stations from its root and plays the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class ListenAutoServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, since it is a static @BeforeClass method.
        ContentServerRule.start();
    }

    @Test
    public void rootListsTheStationsAndChoosingOneSetsItsLiveStream() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        ContentServerRule.awaitStartUp(app);
        ListenAutoService service = Robolectric.buildService(ListenAutoService.class).create().get();

        // The caller's package name and uid 1000 are passed to onGetRoot, and the root id must be
        // "__ROOT__".
        assertEquals("__ROOT__", service.onGetRoot("com.google.android.projection.gearhead", 1000, null).getRootId());
        // The listings below read the stations, so the service's framework-ready step runs against
        // app.initFeed before any listing.
        ContentServerRule.await(app.initFeed, service::onFrameworkReady);

        // getDirectoryContents returns a Pair whose second element holds the media items.
        List<MediaBrowserCompat.MediaItem> root = service.getDirectoryContents("__ROOT__").second;
        assertEquals(2, root.size());
        assertTrue(root.get(0).isBrowsable());
        Pair<Boolean, List<MediaBrowserCompat.MediaItem>> stations = service.getDirectoryContents(root.get(0).getMediaId());
        assertEquals(3, stations.second.size());
        assertEquals("station:MTR", stations.second.get(1).getMediaId());

        service.playMediaItem("station:MTR");
        assertEquals("MTR", app.currentStation.getId());
        assertEquals("Meadow Tunes", app.liveStreamName);
        // Either stream url passes, since the test does not fix which quality is chosen.
        assertTrue(app.liveStreamUrl.endsWith("MTR-hq.wav") || app.liveStreamUrl.endsWith("MTR-sq.wav"));
    }
}

/*
 * Loads each model feed against the test content server and checks what it holds. The feeds are
 * the init feed, the full station list, shows with paged episodes, video events, blocks and the
 * premium status. Each test calls await(feed, action). The action sets the feed's URL and starts
 * it, and await returns what the feed delivered once it has loaded. The application instance is
 * taken from Robolectric, so the feeds it owns are shared by the tests in a run.
 */
package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.ContentServerRule.await;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoManager;

import java.util.ArrayList;
import java.util.List;

import app.listen.support.ListenUrls;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ContentServerRule;

/** Each feed of the model loads from the content server's stand-in and holds what the data says. */
@RunWith(RobolectricTestRunner.class)
public class ModelFeedsTest {

    /**
     * The application under test, fetched before each test, whose feed fields the tests drive.
     */
    private ListenMainApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, because every feed URL points at this server.
        ContentServerRule.start();
    }

    @Before
    public void setUp() {
        app = (ListenMainApplication) RuntimeEnvironment.getApplication();
    }

    private void loadShows() throws InterruptedException {
        await(app.showsFeed, () -> {
            app.showsFeed.setUrl(ListenUrls.getShowsUrl());
            app.showsFeed.startFeed();
        });
    }

    @Test
    public void initFeedHoldsTheStationsWithTheirSplits() throws Exception {
        Object result = await(app.initFeed, () -> {
            // The first argument of getInitUrl is null here, alongside the platform code.
            app.initFeed.setUrl(ListenUrls.getInitUrl(null, ListenUrls.platformCode));
            app.initFeed.startFeed();
        });
        // What await returns is the delivered object, which for the init feed must be the feed
        // itself.
        assertSame(app.initFeed, result);
        assertEquals(3, app.initFeed.getStations().length);
        StationItem north = app.initFeed.getStation("HLN");
        // HLN is a regional split whose root is HLR, and it has a location set. The first station,
        // which is not a split here, has no location.
        assertEquals("HLR", north.getRootId());
        assertTrue(north.isLocationSet());
        assertFalse(app.getFirstStation().isLocationSet());
        assertEquals("HLR", app.initFeed.getRootStationForSplit("HLS").getId());
        assertTrue(app.initFeed.getStation("QRK").isLoginRequired());
        // start() is called again only to read the running server's live URL, which stream URLs
        // must begin with.
        assertTrue(north.getHqUrl().startsWith(ContentServerRule.start().getLiveUrl()));
    }

    @Test
    public void stationListIsSortedAndFindsStationsByCodeNameAndBrand() throws Exception {
        await(app.allStationsFeed, () -> {
            app.allStationsFeed.setUrl(ListenUrls.getStationListUrl());
            app.allStationsFeed.startFeed();
        });
        ArrayList<StationListItem> stations = app.allStationsFeed.getStations();
        // Checks every neighbouring pair for case-insensitive ascending order, so equal names next
        // to each other pass.
        for (int i = 1; i < stations.size(); i++) {
            assertTrue(stations.get(i - 1).stationName.compareToIgnoreCase(stations.get(i).stationName) <= 0);
        }
        StationListItem meadow = app.allStationsFeed.getStationListItem("MTR");
        assertEquals("Meadow Tunes", meadow.stationName);
        // Lookup by name ignores case and must return the same object as lookup by code.
        assertSame(meadow, app.allStationsFeed.getStationListItemByName("meadow tunes"));
        String brand = app.allStationsFeed.getStationBrandCodeByStationCode("MTR");
        assertTrue(app.allStationsFeed.getStationsByBrand(brand).contains(meadow));
    }

    @Test
    public void showsFeedSortsShowsIntoTheirKindsAndEpisodesPage() throws Exception {
        loadShows();
        assertFalse(app.showsFeed.podcast.isEmpty());
        assertFalse(app.showsFeed.boxset.isEmpty());
        assertFalse(app.showsFeed.listenAgain.isEmpty());
        ShowItem podcast = app.showsFeed.podcast.get(0);
        assertSame(podcast, app.showsFeed.getShowItem(podcast.getId()));

        SolmelixFeed solmelix = new SolmelixFeed();
        solmelix.setShow(podcast);
        // Rewrites the page size in the URL from 100 to 2 so the podcast spans several pages. This
        // relies on the URL containing "_pp=100" and "_p=1".
        String pageOfTwo = ListenUrls.getShowSolmelixUrl(podcast).replace("_pp=100", "_pp=2");
        await(solmelix, () -> {
            solmelix.setUrl(pageOfTwo);
            solmelix.startFeed();
        });
        assertEquals(2, solmelix.getAllSolmelix().size());
        assertTrue(solmelix.hasNextPage());
        int next = solmelix.getNextPage();
        // Loads the next page into the same feed object. The size check below then shows that the
        // feed adds to its list rather than replacing it.
        await(solmelix, () -> {
            solmelix.setUrl(pageOfTwo.replace("_p=1", "_p=" + next));
            solmelix.startFeed();
        });
        assertTrue(solmelix.getAllSolmelix().size() > 2);
        // Every episode on either page must belong to the podcast set on the feed.
        for (AudibleItem episode : solmelix.getAllSolmelix()) {
            assertEquals(podcast.getId(), episode.getShowId());
        }
    }

    @Test
    public void videoEventsAreSortedIntoLiveAndOnDemand() throws Exception {
        VideoManager videos = VideoManager.getInstance();
        // The method reference starts the events feed, and await waits on the VideoManager
        // singleton itself.
        await(videos, videos::startVideoEventsFeed);
        assertTrue(videos.hasLivestreamEvents());
        assertTrue(videos.hasOnDemandEvents());
        assertTrue(videos.getLivestreamEvents().get(0).isLivestream());
        assertFalse(videos.getOnDemandEvents().get(0).isExpired());
    }

    @Test
    public void blocksShowAnUnpaidUserOnlyWhatIsMeantForThem() throws Exception {
        BlocksFeed blocks = new BlocksFeed();
        await(blocks, () -> {
            blocks.setUrl(ListenUrls.apiBaseUrl + "blocks?brand=HARB");
            blocks.startFeed();
        });
        List<String> slugs = new ArrayList<>();
        // Only the slugs are compared. The data holds some blocks that should reach an unpaid user
        // and some that should not.
        for (BlockItem block : blocks.getBlocks()) {
            slugs.add(block.slug);
        }
        assertTrue(slugs.contains("premium-offer"));
        assertFalse(slugs.contains("members-lounge"));
        assertFalse(slugs.contains("expired-offer"));
        assertTrue(slugs.contains("harbour-stories-s2"));
    }

    @Test
    public void premiumStatusOfTheUnpaidUserIsNotPremium() throws Exception {
        // A no-op observer is passed to startPremiumStatusFeed, while await waits on
        // premiumStatusFeed itself.
        Object status = await(app.initFeed.premiumStatusFeed, () -> app.initFeed.startPremiumStatusFeed((o, arg) -> { }));
        assertNotNull(status);
        assertFalse(app.isUserPremium());
        assertFalse(app.initFeed.isUserPremiumLapsed());
        // Without a sign-in, no authorization token is held.
        assertNull(app.getAuthorizationToken());
    }
}

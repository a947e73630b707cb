/*
 * Runs the user's server-kept lists and search through the model singletons against a local
 * content server started once for the class. Each test first loads the shows feed so it can pick
 * real shows from boxset, podcast and listenAgain by position. Writes reach the server
 * asynchronously, so each check runs inside waitFor, which reloads the local state from the server
 * and reads the condition again until it holds.
 */
package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.ContentServerRule.await;
import static testsupport.ContentServerRule.waitFor;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.search.SearchPageManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.listen.support.ListenUrls;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ContentServerRule;

/**
 * The user's lists kept on the server (subscriptions, bookmarks, continue listening) and search,
 * through the model's managers against the content server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    /**
     * The Robolectric application; its feeds are shared by every test.
     */
    private ListenMainApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class, started before any test.
        ContentServerRule.start();
    }

    @Before
    public void setUp() throws Exception {
        app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        // Loads the shows feed before each test, since the tests take shows out of its lists by
        // index.
        await(app.showsFeed, () -> {
            app.showsFeed.setUrl(ListenUrls.getShowsUrl());
            app.showsFeed.startFeed();
        });
    }

    /** Drops the local list and reloads it from the server. */
    private static void reloadSubscriptions(SubscriptionsManager subscriptions) throws InterruptedException {
        // Released by the first subscriptionsUpdated the listener sees after it is added.
        CountDownLatch reloaded = new CountDownLatch(1);
        SubscriptionsManager.SubscriptionsListener listener = new SubscriptionsManager.SubscriptionsListener() {
            @Override
            public void subscriptionsFilterUpdated() {
            }

            @Override
            public void subscriptionsUpdated() {
                reloaded.countDown();
            }
        };
        subscriptions.addListener(listener);
        // Clearing first means hasSubscription afterwards reflects only what the server returned,
        // not the local add or remove.
        subscriptions.clearSubscriptions();
        subscriptions.startSubscriptionsFeed();
        // The result of await is ignored: after 10 seconds without an update the helper returns
        // anyway and the caller's check runs on whatever is loaded.
        reloaded.await(10, TimeUnit.SECONDS);
        // Removed so listeners from earlier rounds do not pile up on the singleton.
        subscriptions.removeListener(listener);
    }

    @Test
    public void subscribingKeepsTheShowOnTheServerUntilUnsubscribed() throws Exception {
        SubscriptionsManager subscriptions = SubscriptionsManager.getInstance();
        ShowItem show = app.showsFeed.boxset.get(0);
        subscriptions.addSubscription(show);
        // The local list changes at once, before any server round trip.
        assertTrue(subscriptions.hasSubscription(show));
        waitFor("the server to list the show", () -> {
            try {
                reloadSubscriptions(subscriptions);
            } catch (InterruptedException e) {
                // waitFor's condition cannot throw a checked exception, so the interrupt is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return subscriptions.hasSubscription(show);
        });

        subscriptions.removeSubscription(show);
        waitFor("the server to drop the show", () -> {
            try {
                reloadSubscriptions(subscriptions);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return !subscriptions.hasSubscription(show);
        });
    }

    @Test
    public void unsubscribingBeforeTheRefreshLeavesNoSubscriptionOnTheServer() throws Exception {
        SubscriptionsManager subscriptions = SubscriptionsManager.getInstance();
        ShowItem show = app.showsFeed.boxset.get(1);
        ShowItem later = app.showsFeed.podcast.get(0);
        // Adding and removing at once, with no reload between, checks that the removal is not lost
        // behind the add.
        subscriptions.addSubscription(show);
        subscriptions.removeSubscription(show);
        // Requests go out in order: once the later show is listed, the first show's have landed.
        subscriptions.addSubscription(later);
        waitFor("the server to list the later show only", () -> {
            try {
                reloadSubscriptions(subscriptions);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return subscriptions.hasSubscription(later) && !subscriptions.hasSubscription(show);
        });
        // Unsubscribes so the later show is not left on the server for other tests.
        subscriptions.removeSubscription(later);
    }

    @Test
    public void bookmarkedEpisodeIsKeptOnTheServer() throws Exception {
        // A fresh episodes feed for the first show in listenAgain, so the test has a real episode
        // to bookmark.
        SolmelixFeed episodes = new SolmelixFeed();
        ShowItem show = app.showsFeed.listenAgain.get(0);
        episodes.setShow(show);
        await(episodes, () -> {
            episodes.setUrl(ListenUrls.getShowSolmelixUrl(show));
            episodes.startFeed();
        });
        // Converted to the on-demand item type the bookmark manager stores.
        AudibleOnDemandItem episode = episodes.getAllSolmelix().get(0).toAudibleOnDemandItem();
        BookmarkManager bookmarks = BookmarkManager.getInstance();
        bookmarks.addBookmarkAudible(episode);
        waitFor("the server to list the bookmark", () -> {
            try {
                // Cleared before each reload so containsBookmarkAudible can only turn true from
                // the server's answer.
                bookmarks.clearBookmarkSolmelix();
                await(bookmarks, bookmarks::startSubscriptionsFeed);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return bookmarks.containsBookmarkAudible(episode.id);
        });
        // The stored bookmark keeps the episode's title, not only its id.
        assertEquals(episode.title, bookmarks.getBookmarkAudible(episode.id).title);
    }

    @Test
    public void continueListeningKeepsThePlayedPosition() throws Exception {
        AudibleOnDemandItem episode = new AudibleOnDemandItem();
        // Only id and type are set on this episode.
        episode.id = "1012";
        episode.type = "boxset_episode";
        ListeningManager listening = ListeningManager.getInstance();
        // Records 90000 ms played; the local value is readable at once.
        listening.updateAudible(episode, 90_000);
        assertEquals(90_000, listening.getProgressMs("1012"));
        waitFor("the server to keep the position", () -> {
            // Fetches the list again each round; the condition passes once containsSolmelix is
            // true and the id still reads 90000.
            listening.startSubscriptionsFeed();
            return listening.containsSolmelix() && listening.getProgressMs("1012") == 90_000;
        });
        // After deletion the id reads 0, the same as an id never played.
        listening.deleteAudible("1012");
        assertEquals(0, listening.getProgressMs("1012"));
    }

    @Test
    public void searchShowsOnlyMatchingStationsAndShows() throws Exception {
        // Search matches stations from the all-stations feed, so that feed is loaded first.
        await(app.allStationsFeed, () -> {
            app.allStationsFeed.setUrl(ListenUrls.getStationListUrl());
            app.allStationsFeed.startFeed();
        });
        SearchPageManager search = SearchPageManager.getInstance();
        // Enables both result kinds; the flags are passed as strings.
        search.setEnabled("true", "true");
        search.search("harbour");
        // Results arrive asynchronously; both lists must be non-empty before the checks.
        waitFor("station and podcast results", () -> !search.getStations().isEmpty() && !search.getPodcasts().isEmpty());
        int found = 0;
        for (PageItem item : search.getStations()) {
            // Entries without a station are skipped, so only station rows are checked and counted.
            if (item.station != null) {
                assertTrue(item.station.stationName.toLowerCase(Locale.ROOT).contains("harbour"));
                found++;
            }
        }
        List<PageItem> podcasts = search.getPodcasts();
        for (PageItem item : podcasts) {
            if (item.show != null) {
                assertTrue(item.show.getTitle().toLowerCase(Locale.ROOT).contains("harbour"));
                found++;
            }
        }
        // At least two matching entries across both lists must have been checked, so lists of
        // empty entries cannot pass.
        assertTrue(found >= 2);
    }
}

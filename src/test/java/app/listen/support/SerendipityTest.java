/*
 * Exercises the audience partner's manager end to end against a local server that records each
 * request by path. One server is started for the whole class and published through a system
 * property, and each test resets it and drops the manager singleton so that it starts fresh. Most
 * tests enable the manager through consent() and then block in registered() until registration and
 * the held-back metadata upload have happened, before they drive consumptions, retries or cluster
 * tagging. The waiting helpers pump Robolectric's main looper on each poll so that callbacks
 * posted by the code under test can run.
 */
package app.listen.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import app.sync.ClusterWorker;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.SolmelixFeed;
import com.covatic.serendipity.api.consumption.Consumption;
import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.dbscan.apache.Point;
import com.covatic.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import db.ConsumptionStore;
import geo.Projection;
import h4.FrameworkInitialiser;
import app.listen.ui.StartProgramTest;
import app.solmelix.HomeFragment2;
import serendipityserver.SerendipityServer;
import testsupport.ContentServerRule;
import wk.SessionStore;
import yk.AnalyticsDatabase;

/** The audience partner, enabled as the consent enables it, against its server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SerendipityTest {

    /**
     * Shared by every test in the class; its recorded requests are cleared in freshManager, so
     * counts such as size() == 1 hold per test.
     */
    private static SerendipityServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServerRule.start();
        server = new SerendipityServer();
        server.start();
        // The code under test reads this property to reach the local server; it is cleared again
        // in stopServer.
        System.setProperty("serendipity.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("serendipity.server");
    }

    @Before
    public void freshManager() {
        server.reset();
        // Clearing the singleton makes the next getInstance() build a new manager, so no state
        // from an earlier test's consent or start-up carries over.
        SerendipityManager.instance = null;
    }

    /** Enables the manager as the consent does (the push token counts as sent: no FirebaseApp started here). */
    private static SerendipityManager consent() {
        ListenMainApplication.getInstance().settings.setBoolean("settings_token_sent", true);
        SerendipityManager manager = SerendipityManager.getInstance();
        // The consent value is passed as the string "true", which is what starts registration.
        manager.applyConsentSetting("true");
        return manager;
    }

    /** Waits for start-up to end and for the subscription metadata it held back to go up. */
    private static SessionStore registered() throws InterruptedException {
        SessionStore store = new SessionStore(ListenMainApplication.getInstance());
        // Registration is judged from the stored session rather than from the server, so the test
        // waits until the manager has persisted its framework data.
        waitFor("registration", () -> FrameworkInitialiser.isRegistered(store));
        // Start-up holds the subscription metadata back until registration ends, so its arrival at
        // the server means start-up as a whole has finished.
        waitFor("the metadata upload", () -> !server.received("v1/metadata").isEmpty());
        return store;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        ContentServerRule.waitFor(what, () -> {
            // idle() runs only the tasks already due on the main looper; without it, results that
            // the code posts back to the main thread would never run and the condition would never
            // turn true.
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    @Test
    public void firstUseRegistersAuthenticatesAndStoresTheTcfDefaults() throws Exception {
        consent();
        SessionStore store = registered();

        // A single register call, followed by an auth call that carries the framework id which was
        // stored locally.
        assertEquals(1, server.received("v1/register").size());
        JsonObject auth = server.received("v1/auth").get(0).body.getAsJsonObject();
        assertEquals(store.getFrameworkData().getFrameworkId(), auth.get("frameworkId").getAsString());
        assertEquals(1, server.received("v1/tcf/listen-android").size());
        // The policy versions come from the server's TCF answer for this app and are stored as
        // defaults.
        assertEquals(Collections.singletonList(2), store.getTcfDefaults().getPolicyVersions());
        assertTrue(store.hasValidToken());
        // No subscription is known at first use, so the metadata reports "unknown".
        assertEquals("unknown", server.received("v1/metadata").get(0).body.getAsJsonObject().get("subscription").getAsString());
    }

    @Test
    public void aConsumptionIsUploadedAndMarkedSynced() throws Exception {
        SerendipityManager manager = consent();
        Context context = registered().context;

        // The consumption is queued locally first, so before the upload completes exactly one
        // unsynced row exists.
        manager.sendConsumption(Consumption.Action.PLAY, "episode", "ep-7", "Morning show", 30, 3600);
        assertEquals(1, new ConsumptionStore(context).unsynced().size());
        // A row leaves the unsynced list only after its upload, so an empty list means the server
        // accepted it.
        waitFor("the consumption marked synced", () -> new ConsumptionStore(context).unsynced().isEmpty());

        JsonObject sent = server.received("v1/consumption").get(0).body.getAsJsonObject();
        assertEquals("ep-7", sent.get("content_id").getAsString());
        assertEquals("PLAY", sent.get("action").getAsString());
    }

    @Test
    public void listeningFromTheStartReachesThePartner() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "serendipity-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        // Location is granted before playback so that the manager's location-dependent work is not
        // refused on permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View tapped = new View(main);
        tapped.setTag(app.allStationsFeed.getStationListItemByName("Meadow Tunes"));
        // The listener reads the station from the view's tag, so a bare View carrying the list
        // item behaves as a tapped row.
        HomeFragment2.instance.stationClickListener.onClick(tapped);
        String station = app.currentStation.getId();
        // Expected uploads so far: 1 (PLAY of the station). Starting the episode will then stop
        // the station, giving 2, and the episode's PLAY brings it to 3.
        playUntil("the station's upload", () -> uploads().contains("PLAY " + station));
        waitFor("the shows", () -> app.showsFeed.getShowItemByName("Harbour Stories") != null);
        SolmelixFeed episodes = new SolmelixFeed();
        ContentServerRule.await(episodes, () -> {
            episodes.setUrl(ListenUrls.getShowSolmelixUrl(app.showsFeed.getShowItemByName("Harbour Stories")));
            episodes.startFeed();
        });
        // Two minutes long, so that it plays on through the pause and the resume.
        episodes.getAllSolmelix().get(0).mediaUrl += "?seconds=120";
        app.playAudible(episodes.getAllSolmelix().get(0));
        String episode = episodes.getAllSolmelix().get(0).id;
        playUntil("the episode's upload", () -> uploads().contains("PLAY " + episode));
        // Pause, resume, stop: each report goes once, however many events the players send. (Under
        // Robolectric the episode may also play to its end first, which stops it just the same.)
        app.toggleOnDemand();
        // Counts run from 3: the pause adds an episode STOP (4), the resume a PLAY (5), and the
        // stop a STOP (6).
        playUntil("the pause's upload", () -> uploads().size() >= 4);
        app.toggleOnDemand();
        playUntil("the resume's upload", () -> uploads().size() >= 5);
        app.stopPlayback();
        playUntil("the stop's upload", () -> uploads().size() >= 6);
        // The extra idle and sleep give any duplicate report time to arrive, so the exact list
        // below would catch a report that was sent twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);

        assertEquals(Arrays.asList("PLAY " + station, "STOP " + station, "PLAY " + episode, "STOP " + episode, "PLAY " + episode, "STOP " + episode), uploads());
        // The push token: Firebase starts, and with no Play services the request fails, so it counts as unsent.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        // A failed token request must not set settings_token_sent, unlike the flag that consent()
        // sets by hand.
        waitFor("the token request", token::isComplete);
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertFalse(token.isSuccessful());
        assertFalse(app.settings.getBoolean("settings_token_sent"));
    }

    /** Waits as waitFor does, with the clock running, which the player needs. */
    private static void playUntil(String what, BooleanSupplier condition) throws InterruptedException {
        ContentServerRule.waitFor(what, () -> {
            // Each poll advances the looper's clock by 100 ms, so timed player callbacks fire as
            // playback time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Each upload is formatted as "ACTION content_id", such as "PLAY ep-7", in the order the
     * server received them.
     */
    private static List<String> uploads() {
        return server.received("v1/consumption").stream().map(r -> r.body.getAsJsonObject())
                .map(c -> c.get("action").getAsString() + " " + c.get("content_id").getAsString()).collect(Collectors.toList());
    }

    @Test
    public void aTeapotAnswerSetsTheRetryDelay() throws Exception {
        // Only the next request gets the teapot answer; later requests are answered normally.
        server.answerTeapotOnce();
        SerendipityManager manager = consent();
        SessionStore store = new SessionStore(ListenMainApplication.getInstance());
        waitFor("the end of start-up", () -> FrameworkInitialiser.getLastError() == FrameworkInitialisationError.TEAPOT);

        // The stored delay has to fall in the inclusive range 10800 to 21599.
        assertTrue(store.getRetryDelay() >= 10800 && store.getRetryDelay() <= 21599);
        assertFalse(FrameworkInitialiser.isRegistered(store));
        // While the delay runs, a new report doesn't register again.
        manager.sendSubscriptionMetadata();
        assertEquals(1, server.received("v1/register").size());
        assertTrue(server.received("v1/auth").isEmpty());
    }

    @Test
    public void poiClustersAreRetagged() throws Exception {
        consent();
        SessionStore store = registered();
        Context context = store.context;
        // Two gym POIs: "E1" is at 51.5, -0.12, and "N7" lies elsewhere, so only E1 is near the
        // clusters below.
        server.addPoi("gym", "E1", "poi-1", 51.5, -0.12);
        server.addPoi("gym", "N7", "poi-2", 51.55, -0.11);
        // "home" has a core point 6 m from the E1 gym; "work" only a border point there, and a stale tag.
        cluster(context, "home", new Point(axis(51.50009, -0.12), Point.PointStatus.CORE_POINT));
        cluster(context, "work", new Point(axis(51.5, -0.12), Point.PointStatus.BORDER_POINT), new Point(axis(51.52, -0.10), Point.PointStatus.CORE_POINT));
        // The stale "gym" tag on "work" has to be removed by the retagging step, which is what the
        // final assertion checks.
        AnalyticsDatabase.get(context).execSQL("INSERT INTO cluster_tags (label, tags) VALUES (?, ?)", new Object[]{"work", "[\"gym\"]"});

        // Only the E1 gym is passed in, so only clusters with a core point near it should come out
        // tagged.
        new ClusterWorker(context, store).assignClusterTags(new ArrayList<>(Collections.singletonList(new Pair<>("gym", Arrays.asList("E1")))));

        List<Cluster> clusters = SessionStore.loadClusters(context, Cluster.ClusterType.VANILLA);
        // Clusters are expected to load in insertion order, so index 0 is "home" and index 1 is
        // "work".
        assertEquals("home", clusters.get(0).getLabel());
        assertEquals(Collections.singleton("gym"), clusters.get(0).getTags());
        assertTrue(clusters.get(1).getTags().isEmpty());
    }

    /**
     * Projects a position the way the clusters store it: the sine of the latitude times
     * Projection.latitudeScale, and the longitude in radians times Projection.longitudeScale. For
     * example, 51.5° is 0.8988 rad, whose sine is about 0.7826.
     */
    private static double[] axis(double latitude, double longitude) {
        return new double[]{Math.sin(Math.toRadians(latitude)) * Projection.latitudeScale, Math.toRadians(longitude) * Projection.longitudeScale};
    }

    /**
     * Writes a cluster row directly, with its points serialised by Gson as a JSON array, bypassing
     * the worker so that the test controls each point's status.
     */
    private static void cluster(Context context, String label, Point... points) {
        AnalyticsDatabase.get(context).execSQL("INSERT INTO clusters (label, type, points) VALUES (?, ?, ?)",
                new Object[]{label, Cluster.ClusterType.VANILLA.name(), new Gson().toJson(Arrays.asList(points))});
    }
}

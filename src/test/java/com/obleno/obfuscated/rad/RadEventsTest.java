/*
 * Stores RAD events in the SDK's Room database, lets the scheduler batch them and the uploader
 * post them to a local ad server, then checks the request and that the rows are gone. The database
 * and the uploader's pending batches are cleared before each test and the database again after,
 * since both outlive a test. Uploads are checked from the main looper after a delay counted in
 * seconds, so runUploaderWhenDue sleeps real time and then idles the looper. The second test has
 * the server fail once with 503 and checks that the batch is kept, retried with the same body and
 * then removed.
 */
package com.obleno.obfuscated.rad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.f0_2;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;
import app.event.RadEvent;

/** RAD listening events of the ad SDK: stored in its Room database, uploaded to the ad server's stand-in, deleted. */
@RunWith(RobolectricTestRunner.class)
public class RadEventsTest {

    private static AdServer server;
    /**
     * The Robolectric application, used as the app context of the database and the uploader.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String trackingUrl;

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
    public void openDatabase() throws Exception {
        server.clearRequests();
        // Events are stored with this URL so their upload goes to the local server.
        trackingUrl = server.getBaseUrl() + "rad/events";
        // Runs the cleanup coroutine to completion so no rows from an earlier test remain.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CleanupDatabase(context));
        RadUploader.INSTANCE.getPendingBatches().clear();
        RadUploader.INSTANCE.setAppContext(context);
    }

    @After
    public void clearDatabase() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CleanupDatabase(context));
    }

    @Test
    public void eventsOfOneSessionAreUploadedTogetherAndDeleted() throws Exception {
        // Timestamps in seconds since the epoch; the second event is 30 s later.
        long now = System.currentTimeMillis() / 1000;
        // Both events go through GetSessionCoroutine with the same URL and must come out below as
        // a single audio session.
        storeEvent("00:00:00", "podcastStart", now);
        storeEvent("00:00:30", "podcastProgress", now + 30);
        assertEquals(2, eventCount());

        // One run of the progress update turns the stored events into a pending batch.
        RadScheduler.INSTANCE.getProgressUpdate().run();
        await(() -> RadUploader.INSTANCE.getPendingBatches().size() == 1);
        runUploaderWhenDue();

        // Success shows as one request and zero rows: the events are deleted after the upload.
        await(() -> server.getRequests().size() == 1 && eventCount() == 0);
        assertEquals("rad/events", server.getRequests().get(0));
        // The version header the uploader sends.
        assertEquals("3.4", server.getHeaders().get(0).getFirst("X-RAD-Version"));
        JSONArray sessions = new JSONObject(server.getBodies().get(0)).getJSONArray("audioSessions");
        assertEquals(1, sessions.length());
        assertEquals("p1", sessions.getJSONObject(0).getString("podcastId"));
        JSONArray events = sessions.getJSONObject(0).getJSONArray("events");
        assertEquals("podcastStart", events.getJSONObject(0).getString("label"));
        // Events keep their stored order and event time.
        assertEquals("00:00:30", events.getJSONObject(1).getString("eventTime"));
    }

    @Test
    public void aServerErrorKeepsTheEventsAndTheUploadIsRetried() throws Exception {
        // The server answers with 503 once, so the first upload fails and the retry succeeds.
        server.answerWithError(503, 1);
        // A backoff base of 1 keeps the retry delay short enough for the test.
        RadUploader.INSTANCE.setBackoffBase(1);
        storeEvent("00:00:00", "podcastStart", System.currentTimeMillis() / 1000);

        RadScheduler.INSTANCE.getProgressUpdate().run();
        await(() -> RadUploader.INSTANCE.getPendingBatches().size() == 1);
        runUploaderWhenDue();
        // After the failure the batch stays with one retry counted and no job running, waiting for
        // its retry.
        await(() -> RadUploader.INSTANCE.getPendingBatches().get(0).retryCount == 1
                && RadUploader.INSTANCE.getPendingBatches().get(0).job == null);
        assertEquals(1, server.getRequests().size());
        // The event row survives the failed upload.
        assertEquals(1, eventCount());

        runUploaderWhenDue();

        await(() -> server.getRequests().size() == 2 && eventCount() == 0);
        // The retry sends exactly the body of the failed attempt.
        assertEquals(server.getBodies().get(0), server.getBodies().get(1));
        assertEquals(0, RadUploader.INSTANCE.getPendingBatches().size());
    }

    /** Stores an event of podcast p1 in the session that GetSessionCoroutine gives its URL. */
    private void storeEvent(String eventTime, String label, long timestamp) throws Exception {
        // A one-slot array lets the lambda hand the session id back.
        String[] sessionId = new String[1];
        new GetSessionCoroutine("https://pod.example/p1.mp3", timestamp, id -> {
            sessionId[0] = id;
            return kotlin.Unit.INSTANCE;
        }).invokeSuspend();
        Map<String, Object> topParams = new LinkedHashMap<>();
        topParams.put("podcastId", "p1");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("label", label);
        // StoreEventTask takes the timestamp in a Kotlin Ref wrapper.
        Ref.LongRef time = new Ref.LongRef();
        time.element = timestamp;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new StoreEventTask(f0_2.c, time,
                new RadEvent(0, eventTime, topParams, params), sessionId[0], trackingUrl, new Ref.BooleanRef()));
    }

    /** Lets a second pass (the backoff's unit) and runs the uploader's next check on the main looper. */
    private static void runUploaderWhenDue() throws InterruptedException {
        // 1.1 s of real time is a little over the one-second backoff unit; 100 s of looper time
        // then runs any delayed check posted there.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
    }

    private static int eventCount() {
        // Counts rows of the events table directly through the database's open helper.
        try (Cursor cursor = f0_2.c.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM events")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A last check after the ten-second limit turns a timeout into a failed assertion.
        assertEquals(true, condition.getAsBoolean());
    }
}

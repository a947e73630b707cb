package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvolia.framework.controller.MainApplication;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Starts the content server's stand-in once per test run and points the app at it (the
 * "listen.server" setting) before Robolectric creates the application; waits for feeds.
 */
public final class ContentServerRule {

    private static ContentServer server;

    private ContentServerRule() {
    }

    /** Call from @BeforeClass: the application created for each test then uses the stand-in. */
    public static synchronized ContentServer start() throws Exception {
        if (server == null) {
            server = new ContentServer();
            server.start();
        }
        System.setProperty("listen.server", server.getBaseUrl());
        return server;
    }

    /** Runs start and returns the first thing the observable tells its observers. */
    public static Object await(Observable observable, Runnable start) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        Observer observer = (o, arg) -> {
            if (latch.getCount() > 0) {
                result.set(arg);
                latch.countDown();
            }
        };
        observable.addObserver(observer);
        try {
            start.run();
            assertTrue("no answer from " + observable, latch.await(10, TimeUnit.SECONDS));
            return result.get();
        } finally {
            observable.deleteObserver(observer);
        }
    }

    /** Waits, running the main looper, for the app's start-up to end, and returns how it ended. */
    public static MainApplication.InitStatus awaitStartUp(MainApplication app) throws InterruptedException {
        List<MainApplication.InitStatus> statuses = new CopyOnWriteArrayList<>();
        app.addListener(statuses::add);
        waitFor("the init status", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !statuses.isEmpty() || (app.initialised && !app.initialising);
        });
        // The status is posted just after start-up ends: let that post arrive.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return statuses.isEmpty() ? null : statuses.get(0);
    }

    /** Waits up to ten seconds for the condition. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, 10_000, condition);
    }

    /** Waits up to the given time for the condition. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}

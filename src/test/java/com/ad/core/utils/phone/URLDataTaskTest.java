/*
 * Requests a missing document from a local AdServer through TaskManager and a URLDataTask, then
 * checks three things: the result callback ran on the main looper, the failure carries
 * RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED, and TaskManager holds no running task afterwards.
 */
package com.ad.core.utils.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obleno.common.SDKError;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;
import network.TaskManager;

/** The ad SDK's HTTP task: off the main thread, answered on it, failures as SDK error codes. */
@RunWith(RobolectricTestRunner.class)
public class URLDataTaskTest {

    @Test
    public void aMissingDocumentAnswersOnTheMainThreadWithItsErrorCode() throws Exception {
        AdServer server = new AdServer();
        server.start();
        TaskManager tasks = new TaskManager();
        AtomicReference<Object> answer = new AtomicReference<>();
        try {
            tasks.execute(new URLDataTask(server.getBaseUrl() + "vast/missing.xml"), result -> {
                // When the callback runs off the main thread, it records a marker string instead
                // of the result, so the cast to ResultIO below fails.
                answer.set(Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread");
                return Unit.INSTANCE;
            });
            // Polls for at most 10 s, idling the main looper each round so that a callback posted
            // there runs. The 20 ms sleep leaves the worker thread time to finish the request.
            long end = System.currentTimeMillis() + 10_000;
            while (answer.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Stopping the server in finally frees it even when the wait or the task throws.
            server.stop();
        }

        // A missing answer after the timeout fails here with a NullPointerException rather than an
        // assertion.
        SDKError error = (SDKError) ((ResultIO<?, ?>) answer.get()).getFailure();
        assertEquals(SDKError.SDKErrorCode.RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED, error.getSdkErrorCode());
        assertTrue(tasks.getRunningTasks().isEmpty());
    }
}

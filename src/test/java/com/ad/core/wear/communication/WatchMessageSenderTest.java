/*
 * Connects two StandInWatch nodes and asks WatchMessageSender for the connected wearables. It then
 * sends a message to a node id that neither watch has and checks that each watch received it once,
 * with the path and an empty payload. The Wearable API is replaced through @Config by
 * PlayServicesShadows.ShadowWearable. Connected watches stay registered until the @After method
 * disconnects them all.
 */
package com.ad.core.wear.communication;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.PlayServicesShadows;
import watch.StandInWatch;

/** Messages of the ad SDK to a paired watch, through the wearable API, received by the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadows.ShadowWearable.class)
public class WatchMessageSenderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void disconnect() {
        // Without this, the watches connected here would still be connected in later tests and
        // change their counts.
        StandInWatch.disconnectAll();
    }

    @Test
    public void aMessageForAnUnknownNodeGoesToEveryConnectedWatch() throws Exception {
        StandInWatch first = new StandInWatch("watch-1", "Watch 1");
        StandInWatch second = new StandInWatch("watch-2", "Watch 2");
        StandInWatch.connect(first);
        StandInWatch.connect(second);
        WatchMessageSender sender = new WatchMessageSender(context);

        // runBlocking drives the suspend functions from Java by passing them the continuation, and
        // returns once they complete.
        List<?> wearables = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> sender.getConnectedWearables(continuation));
        // "watch-9" matches neither connected id, and the data is null, which each watch receives
        // as a zero-length array.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> sender.sendMessage("/ad/highlight", "watch-9", null, continuation));

        assertEquals(2, wearables.size());
        for (StandInWatch watch : new StandInWatch[] {first, second}) {
            assertEquals(1, watch.getReceived().size());
            assertEquals("/ad/highlight", watch.getReceived().get(0).path);
            assertEquals(0, watch.getReceived().get(0).data.length);
        }
    }
}

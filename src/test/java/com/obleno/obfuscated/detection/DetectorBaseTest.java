/*
 * Follows a PrimaryDetector through one ad's playback on the main looper and reads its state from
 * DetectorSlots and from its listener. Vibration permission is granted, wearables are shadowed,
 * and playback states are sent only once the detector reports its wearables loaded. The primary
 * slot is empty 1.5 s after start and holds the detector at 2.5 s; a pause vibrates for 500 ms;
 * after finish the slot still holds it at 2.9 s and is empty by 3.1 s.
 */
package com.obleno.obfuscated.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.ad.core.AdSDK;
import com.ad.core.adBaseManager.AdEvent;
import com.obleno.interactivead.internal.detection.Detector;
import com.obleno.interactivead.internal.model.DetectorParams;
import com.obleno.interactivead.internal.model.MethodTypeData;
import com.obleno.obfuscated.primary.PrimaryDetector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import slots.DetectorSlots;
import testsupport.PlayServicesShadows;

/** An interactive ad's detector: its window over the ad's playback, its highlight and its end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadows.ShadowWearable.class)
public class DetectorBaseTest {

    private final List<String> changes = new ArrayList<>();
    /**
     * Records each change as registered/tracking, for example true/false.
     */
    private final Detector.Listener listener = detector ->
            changes.add(((DetectorBase) detector).getRegistered() + "/" + ((DetectorBase) detector).getTracking());

    @Test
    public void theWindowOpensAtItsPositionHighlightsWhilePausedAndClosesAfterItsExtension() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        AdSDK.setApplicationContext(app);
        PrimaryDetector detector = new PrimaryDetector(new MethodTypeData(new DetectorParams(3000L)), 2.0, listener);
        long end = System.currentTimeMillis() + 10_000;
        // Waits up to ten seconds for getWearablesLoaded to turn true before any playback state is
        // sent.
        while (!detector.getWearablesLoaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        detector.onStateChanged(AdEvent.Type.State.DidStartPlaying, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1.5 s into playback the detector has not taken the primary slot yet.
        assertNull(DetectorSlots.INSTANCE.getPrimary());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // By 2.5 s it holds the slot.
        assertSame(detector, DetectorSlots.INSTANCE.getPrimary());

        detector.onStateChanged(AdEvent.Type.State.DidPausePlaying, null);
        // The pause vibrates for 500 ms at once, with no looper idle between.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        detector.onStateChanged(AdEvent.Type.State.DidResumePlaying, null);
        detector.onStateChanged(AdEvent.Type.State.DidFinishPlaying, null);
        // After finishing, the slot is still held 2.9 s later but cleared by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertSame(detector, DetectorSlots.INSTANCE.getPrimary());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertNull(DetectorSlots.INSTANCE.getPrimary());
        // The flags go true/false, true/true, true/false, then false/false as the window opens,
        // highlights, stops highlighting and closes.
        assertEquals(Arrays.asList("true/false", "true/true", "true/false", "false/false"), changes);
    }
}

/*
 * Checks how the ad SDK reports the advertising ID when Robolectric provides no ID service. Each
 * test writes the secure settings "advertising_id" and "limit_ad_tracking" and reads the result
 * through AdvertisementSettings' callback. The answer helper joins the callback's three values
 * into one string, pumping the main looper until they arrive.
 */
package com.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad SDK's advertising ID: without Play services' ID service it falls back to the device settings. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementSettingsTest {

    @Test
    public void withoutPlayServicesTheIdComesFromTheDeviceSettings() throws Exception {
        AdSDK.setApplicationContext(RuntimeEnvironment.getApplication());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, "advertising_id", "6d92078a-8246-4ba4-ae5b-76104861e7dc");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);

        assertEquals("6d92078a-8246-4ba4-ae5b-76104861e7dc true AMAZON_DEVICE", answer());
        // The cached advertising value keeps the limit flag as well as the reported answer.
        assertTrue(AdvertisementSettings.INSTANCE.getCachedAdvertising().isLimitedAdTracking());
    }

    @Test
    public void aDeviceWithTheLimitSetButNoIdGetsTheLocalId() throws Exception {
        AdSDK.setApplicationContext(RuntimeEnvironment.getApplication());
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "limit_ad_tracking", 1);

        String answer = answer();
        // With only the limit set, the ID is generated locally: any 36 hex digits and dashes, type
        // RANDOM, limit still true.
        assertTrue(answer, answer.matches("[0-9a-f-]{36} true RANDOM"));
    }

    /** The ID, the limit and the type that the settings call back with. */
    static String answer() throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        AdvertisementSettings.INSTANCE.getAdvertisingSettingsWithIfaType((id, limited, type) -> {
            answer.set(id + " " + limited + " " + type);
            // The callback is a Kotlin function returning Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        // Polls for up to 15 s, idling the main looper between 20 ms sleeps; if no callback comes,
        // answer returns null.
        long end = System.currentTimeMillis() + 15_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer.get();
    }
}

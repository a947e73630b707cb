/*
 * Runs a CompanionModel against a local AdServer. The test fetches an inline VAST document, sets
 * it as the shared Companions.holder data, then initializes the model and fires its view tracking
 * twice and its click tracking once. It expects one listener update and exactly one tracking
 * request of each kind, idling the main looper because the requests arrive after the calls return.
 */
package ad.companion.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.core.adBaseManager.AdFormat;
import com.ad.core.adBaseManager.internal.AdDataImpl;
import com.ad.core.adFetcher.model.VastContainer;
import com.ad.core.companion.CompanionResourceType;
import com.ad.core.companion.internal.AdCompanionModelInterface;
import com.obleno.common.Utils;
import com.obleno.obfuscated.adbreak.AdBreakManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

/** A companion view's model: the ad's companion, its creative view once, its click tracking. */
@RunWith(RobolectricTestRunner.class)
public class CompanionModelTest {

    @Test
    public void aCompanionClickFiresItsTrackingAndItsViewFiresOnce() throws Exception {
        AdServer server = new AdServer();
        server.start();
        try {
            String xml = Utils.synchronousApiCall(server.getBaseUrl() + "vast/inline.xml", Utils.HttpMethodEnum.GET, null, null, 5000).getFirst();
            VastContainer vast = new VastContainer.Builder().vastXMLContentString(xml).acceptInvalidPayload(false).build();
            Companions.holder.latestData = new AdDataImpl(vast.getAds().get(0), AdFormat.NORMAL);
            Companions.holder.latestManager = new AdBreakManager();
            // createdViewFired is shared state, so it is reset for the view tracking to fire in
            // this test.
            Companions.holder.createdViewFired = false;
            List<String> updates = new ArrayList<>();
            AdCompanionModelInterface.Listener listener = new AdCompanionModelInterface.Listener() {
                @Override
                public void onInitializationFinished(int viewId) {
                }

                @Override
                public void onUpdate(int viewId, boolean isFreshResource, String resource, CompanionResourceType resourceType,
                        String clickThrough, Integer width, Integer height) {
                    updates.add(viewId + " " + isFreshResource + " " + resourceType + " " + width + "x" + height);
                }
            };

            // 7 is the view id, which comes back as the first field of each update.
            CompanionModel model = new CompanionModel(7);
            model.register();
            model.setListener(listener);
            model.initialize();
            model.fireCreatedViewTrackingUrls();
            // The second call must not send another view request.
            model.fireCreatedViewTrackingUrls();
            model.fireCompanionClickTrackingUrls();

            assertEquals(Collections.singletonList("7 true STATIC 300x250"), updates);
            long end = System.currentTimeMillis() + 10_000;
            // Polls for up to 10 seconds, idling the main looper between checks, until both
            // requests have reached the server.
            while (server.getRequests().size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A further pause and idle let any extra request, such as a second view, arrive before
            // the list is checked.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> requests = server.getRequests();
            // Sorted because the two requests may arrive in either order.
            Collections.sort(requests);
            assertEquals(List.of("track/companionClick", "track/companionView"), requests);
            model.unregister();
        } finally {
            server.stop();
        }
    }
}

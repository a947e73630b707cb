package testsupport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import castdevice.StandInCastDevice;

/**
 * Play services on the device, for a test's @Config(shadows = ...): Play services answer present,
 * and the cast context starts as it would with them, from the app's options provider (the
 * manifest's OPTIONS_PROVIDER_CLASS_NAME), with the stand-in cast device nearby: its route is
 * added to the app's MediaRouter and its session manager is the context's.
 */
public final class PlayServicesShadows {

    private PlayServicesShadows() {
    }

    /** Play services are installed and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The cast context, backed by the stand-in cast device. */
    @Implements(CastContext.class)
    public static class ShadowCastContext {

        private static CastContext instance;
        private static CastOptions options;
        public static StandInCastDevice device;

        @Implementation
        protected static CastContext getSharedInstance(Context context) throws Exception {
            if (instance == null) {
                Context app = context.getApplicationContext();
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                OptionsProvider provider = (OptionsProvider) Class.forName(
                        info.metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY)).newInstance();
                options = provider.getCastOptions(app);
                device = new StandInCastDevice(app, options.getReceiverApplicationId());
                MediaRouter.getInstance(app).addProvider(device);
                instance = Shadow.newInstanceOf(CastContext.class);
            }
            return instance;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return device.sessionManager;
        }

        @Implementation
        protected CastOptions getCastOptions() {
            return options;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return device.getSelector();
        }

        @Implementation
        protected void setReceiverApplicationId(String receiverApplicationId) {
            device.setReceiverApplicationId(receiverApplicationId);
        }

        @Resetter
        public static void reset() {
            instance = null;
            options = null;
            device = null;
        }
    }

    /** The wearable API's clients are the stand-in watch's (stubs/watch): the connected watches and their messages. */
    @Implements(com.google.android.gms.wearable.Wearable.class)
    public static class ShadowWearable {
        @Implementation
        protected static com.google.android.gms.wearable.NodeClient getNodeClient(Context context) {
            return watch.StandInWatch.nodeClient(context);
        }

        @Implementation
        protected static com.google.android.gms.wearable.MessageClient getMessageClient(Context context) {
            return watch.StandInWatch.messageClient(context);
        }
    }
}

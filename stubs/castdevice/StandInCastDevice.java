package castdevice;

import android.content.Context;
import android.content.IntentFilter;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a cast device on the network and for the part of Play services that finds it and
 * holds the session with it (neither can be had here). Added to the app's MediaRouter, it
 * publishes one cast route for the receiver application's cast category, so the cast button lists
 * it. Selecting the route starts a cast session and unselecting it (or endCurrentSession) ends it;
 * both are told to the SessionManagerListeners in the order the cast framework tells them. The
 * session's media player is a {@link StandInRemoteMediaClient}.
 */
public class StandInCastDevice extends MediaRouteProvider {

    public static final String ROUTE_ID = "stand-in-cast-device";
    public static final String NAME = "Living room speaker";

    public final DeviceSessions sessionManager;
    private String category;

    public StandInCastDevice(Context context, String receiverApplicationId) {
        super(context);
        sessionManager = new DeviceSessions(context);
        setReceiverApplicationId(receiverApplicationId);
    }

    /** Publishes the device's route under the cast category of this receiver application. */
    public void setReceiverApplicationId(String receiverApplicationId) {
        category = CastMediaControlIntent.categoryForCast(receiverApplicationId);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(category);
        setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder(ROUTE_ID, NAME)
                        .addControlFilter(filter)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER)
                        .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                        .setVolumeMax(20)
                        .setVolume(10)
                        .setCanDisconnect(true)
                        .build())
                .build());
    }

    /** The routes of the receiver application (what the cast context's merged selector asks for). */
    public MediaRouteSelector getSelector() {
        return new MediaRouteSelector.Builder().addControlCategory(category).build();
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        if (!ROUTE_ID.equals(routeId)) {
            return null;
        }
        return new RouteController() {
            @Override
            public void onSelect() {
                sessionManager.start();
            }

            @Override
            public void onUnselect(int reason) {
                sessionManager.end();
            }
        };
    }

    /** The session manager of the device's sessions: one session while the route is selected. */
    public final class DeviceSessions extends SessionManager {

        private final CopyOnWriteArrayList<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
        private DeviceSession current;

        DeviceSessions(Context context) {
            super(null, context);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            if (!listeners.contains(listener)) listeners.add((SessionManagerListener<CastSession>) listener);
        }

        @Override
        public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            listeners.remove(listener);
        }

        @Override
        public CastSession getCurrentCastSession() {
            return current;
        }

        @Override
        public Session getCurrentSession() {
            return current;
        }

        /** Ends the session as the framework does: the device's route is unselected. */
        @Override
        public void endCurrentSession(boolean stopCasting) {
            if (current != null) {
                MediaRouter.getInstance(getContext()).unselect(stopCasting
                        ? MediaRouter.UNSELECT_REASON_STOPPED : MediaRouter.UNSELECT_REASON_DISCONNECTED);
            }
        }

        void start() {
            if (current != null) return;
            DeviceSession session = new DeviceSession(getContext(), category, UUID.randomUUID().toString());
            for (SessionManagerListener<CastSession> listener : listeners) listener.onSessionStarting(session);
            current = session;
            for (SessionManagerListener<CastSession> listener : listeners) listener.onSessionStarted(session, session.getSessionId());
        }

        void end() {
            DeviceSession session = current;
            if (session == null) return;
            for (SessionManagerListener<CastSession> listener : listeners) listener.onSessionEnding(session);
            current = null;
            for (SessionManagerListener<CastSession> listener : listeners) listener.onSessionEnded(session, 0);
        }
    }

    /** A connected session with the device; its remote media client plays what is cast. */
    public static final class DeviceSession extends CastSession {

        public final StandInRemoteMediaClient remoteMediaClient = new StandInRemoteMediaClient();

        DeviceSession(Context context, String category, String sessionId) {
            super(context, category, sessionId, null, null, null);
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return remoteMediaClient;
        }
    }
}

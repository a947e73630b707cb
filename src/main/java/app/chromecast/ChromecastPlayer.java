/*
 * Drives playback on a Cast receiver through the Google Cast framework and reports connection and
 * playback changes to Observable observers, audio event listeners and the application. attach sets
 * everything up: it obtains the shared CastContext, registers this object as session listener,
 * builds a route selector from the receiver id and starts route discovery. Until attach or a
 * session callback sets remoteClient, most control calls return early. Session callbacks swap the
 * RemoteMediaClient and its status callback, which checks each status for a foreign session_guid
 * and refreshes the cached position, duration and state. playMedia picks a pre-roll, a playlist
 * file resolved on a worker thread or a direct load, and reads from other threads go through
 * per-kind SyncHandlers that fall back to cached values.
 */
package app.chromecast;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import util.MediaSessionHolder;
import util.NetworkUtils;
import app.common.RemoteVolumeProvider;
import logging.ErrorLog;
import logging.Logger;
import com.renvolia.framework.player.PlaybackNotifier;
import com.renvolia.framework.player.AudioEventListener;
import app.player.OnDemandDatabase;
import app.player.UrlDecorator;
import app.playlist.PlaylistParser;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.media.VolumeProviderCompat;

import com.bauermedia.key103.R;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observer;

import app.sync.j_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChromecastPlayer extends AimChromecast implements SessionManagerListener<CastSession> {

    /**
     * Handler on the main looper; {@link #done} is set once a posted query has run.
     */
    public static final long QUERY_TIMEOUT_MS = 2000;

    /**
     * Each instance is bound to the main looper, so a runnable posted to it runs there, and
     * awaitDone lets a worker thread wait for that runnable's result without taking a lock.
     */
    public final class SyncHandler extends Handler {

        /**
         * The caller clears this before posting its query and waits (awaitDone) until the posted runnable sets
         * it. Each query kind has its own handler, so concurrent queries of different kinds do not
         * share a flag.
         */
        public volatile boolean done = false;

        public SyncHandler(Looper looper) {
            super(looper);
        }

        /**
         * Waits until the posted query has run, at most QUERY_TIMEOUT_MS of real time, so a main
         * looper that is not running cannot hold the caller for ever. On a timeout the caller
         * keeps its cached value.
         */
        public void awaitDone() {
            // The deadline is in nanoseconds: 2000 ms times 1,000,000 gives 2,000,000,000 ns,
            // measured with System.nanoTime so changes to the wall clock do not affect it.
            final long deadline = System.nanoTime() + QUERY_TIMEOUT_MS * 1000000L;
            while (!done && System.nanoTime() < deadline) {
                // The caller spins and yields instead of sleeping; because done is volatile, the
                // main thread's write ends the loop on the next check.
                Thread.yield();
            }
        }
    }

    /**
     * Null when Play Services are missing or getSharedInstance threw; attach then returns before
     * any listener, router callback or service is set up.
     */
    public CastContext castContext;

    /**
     * Used only by getDuration; its posted runnable writes streamDuration.
     */
    public SyncHandler durationHandler = new SyncHandler(Looper.getMainLooper());

    /**
     * Used only by getPosition; its posted runnable writes streamPosition.
     */
    public SyncHandler positionHandler = new SyncHandler(Looper.getMainLooper());

    /**
     * Used only by isPlaying; its posted runnable writes lastPlaying.
     */
    public SyncHandler playingHandler = new SyncHandler(Looper.getMainLooper());

    /**
     * Last position read from the remote client, in milliseconds as RemoteMediaClient reports it;
     * written by syncRemoteState and getPosition and returned unchanged when a query times out.
     */
    public long streamPosition;

    /**
     * Last duration read from the remote client; written by syncRemoteState and getDuration and
     * returned unchanged when a query times out.
     */
    public long streamDuration;

    /**
     * Cache for isPlaying; it keeps its value after the session goes away, but isPlaying then
     * returns false early without reading it.
     */
    public boolean lastPlaying;

    public boolean lastPaused;

    /**
     * Used only by isPaused; its posted runnable writes lastPaused.
     */
    public SyncHandler pausedHandler = new SyncHandler(Looper.getMainLooper());

    /**
     * Set by attach and onSessionConnected and cleared only by onSessionEnded; hasSession tests
     * it, so most control calls stop working once it is null even while remoteClient is still set.
     */
    public CastSession castSession;

    /**
     * True from onSessionConnected until onSessionEnded; isConnected also requires castSession to
     * be non-null.
     */
    public boolean connected;

    /**
     * Every place that replaces this client first unregisters remoteMediaCallback from the old
     * one, so the status callback is attached to one client at a time.
     */
    public RemoteMediaClient remoteClient;

    /**
     * Checked on every onStatusUpdated call. The remote media is compared with sessionGuid. A
     * foreign guid ends the session unless this player has just claimed it. State is synced
     * afterwards either way.
     */
    public RemoteMediaClient.Callback remoteMediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public final void onStatusUpdated() {
            if (remoteClient != null) {
                // hijack is true when the remote media carries a session_guid that differs from
                // this player's.
                boolean hijack = receiverAppHijacked(remoteClient.getMediaInfo());
                try {

                    // A newly started session or a resolved playlist sets sessionClaimed, so a
                    // foreign guid seen during that window does not end the session.
                    if (hijack && !sessionClaimed) {

                        Logger.debug("CHROMECAST_HIJACK");

                        updatePlayerState(StreamingApplication.PlayerState.CHROMECAST_HIJACK, "", null);

                        endSession();

                    } else if (sessionClaimed) {
                        // While claimed, the flag stays true as long as statuses show a foreign
                        // guid and drops to false on the first status that does not. Example:
                        // claimed, a status with this player's guid clears the claim; a later
                        // status with another guid reports CHROMECAST_HIJACK and ends the session.
                        sessionClaimed = hijack;
                    }

                } catch (Exception e) {
                    ErrorLog.log(e, new StringBuilder("Exception: "));
                }
            }

            // Runs whether or not a hijack was found, so the cached position, duration and state
            // always follow the latest status.
            syncRemoteState();
        }

        @Override
        public final void onMetadataUpdated() {
        }

        @Override
        public final void onQueueStatusUpdated() {
        }

        @Override
        public final void onPreloadStatusUpdated() {
        }

        @Override
        public final void onSendingRemoteMediaRequest() {
        }

        @Override
        public final void onAdBreakStatusUpdated() {
        }
    };

    @Override
    public final void syncRemoteState() {
        if (remoteClient == null) return;
        // getApproximateStreamPosition estimates from the last status and the time since, so the
        // cached position moves forward between statuses.
        streamPosition = remoteClient.getApproximateStreamPosition();
        streamDuration = remoteClient.getStreamDuration();
        updateRemotePlayerState(remoteClient.getPlayerState());
    }

    public MediaRouter mediaRouter;

    /**
     * Whether the router reports a route matching routeSelector; recomputed on every route
     * callback, and it chooses between CAST_DEVICES_PRESENT and NO_CAST_DEVICES_PRESENT.
     */
    public boolean castDevicesPresent;

    /**
     * Built in attach from the control category of the receiver app id; the route callbacks read
     * it, and they are registered only after it exists.
     */
    public MediaRouteSelector routeSelector;

    public MediaRouter.Callback routeCallback
            = new MediaRouter.Callback() {
        // Route change handling is repeated in onRouteAdded, onRouteRemoved and onRouteSelected.
        // Each recomputes castDevicesPresent against routeSelector and notifies observers.
        // Observable needs setChanged before every notifyObservers, so it is called again for each
        // notification.
        @Override
        public final void onRouteAdded(MediaRouter router,
                      MediaRouter.RouteInfo info) {

            // The presence check is skipped when info equals the router's getDefaultRoute(), but
            // DETECTED is still sent.
            if (!router.getDefaultRoute().equals(info)) {
                // The availability test uses routeSelector, so only routes that accept the
                // receiver's control category count.
                boolean devicesPresent = router.isRouteAvailable(routeSelector, 3);
                if (devicesPresent != castDevicesPresent) {
                    // The assignment runs only when the values differ, which still leaves the
                    // field equal to devicesPresent in both cases.
                    castDevicesPresent = devicesPresent;
                }

                setChanged();

                if (castDevicesPresent) {
                    notifyObservers(ConnectionState.CAST_DEVICES_PRESENT);
                } else {
                    notifyObservers(ConnectionState.NO_CAST_DEVICES_PRESENT);
                }
            }

            setChanged();
            notifyObservers(ConnectionState.DETECTED);
        }

        @Override
        public final void onRouteRemoved(MediaRouter router,
                      MediaRouter.RouteInfo info) {

            // Removals are not filtered by the default route, so losing the last matching route
            // switches observers to NO_CAST_DEVICES_PRESENT.
            boolean devicesPresent = router.isRouteAvailable(routeSelector, 3);
            if (devicesPresent != castDevicesPresent) {
                castDevicesPresent = devicesPresent;
            }

            setChanged();

            if (castDevicesPresent) {
                notifyObservers(ConnectionState.CAST_DEVICES_PRESENT);
            } else {
                notifyObservers(ConnectionState.NO_CAST_DEVICES_PRESENT);
            }

            setChanged();
            notifyObservers(ConnectionState.DETECTED);
        }

        @Override
        public final void onRouteSelected(MediaRouter router,
                      MediaRouter.RouteInfo info) {

            boolean devicesPresent = router.isRouteAvailable(routeSelector, 3);
            if (devicesPresent != castDevicesPresent) {
                castDevicesPresent = devicesPresent;
            }

            setChanged();

            if (castDevicesPresent) {
                notifyObservers(ConnectionState.CAST_DEVICES_PRESENT);
            } else {
                notifyObservers(ConnectionState.NO_CAST_DEVICES_PRESENT);
            }

            // Unlike the other two route callbacks, no DETECTED notification follows a selection;
            // the selected route is kept for onSessionConnected.
            selectedRoute = router.getSelectedRoute();
        }
    };

    @Override
    public final void attach(final MainApplication application, final String castReceiverAppId) {

        // With no application nothing is set, so castAvailable keeps its previous value and
        // isActive reports that.
        if (application == null) return;

        this.application = application;
        this.context = application;

        // The on-demand database is a lazily created shared instance, and its writable database is
        // opened once and kept on that instance.
        if (OnDemandDatabase.instance == null) {
            OnDemandDatabase.instance = new OnDemandDatabase(application);
        }
        OnDemandDatabase onDemandDb = OnDemandDatabase.instance;
        onDemandDatabase = onDemandDb;
        if (onDemandDb.database == null) {
            onDemandDb.database = onDemandDb.getWritableDatabase();
        }

        this.notifierOptions = new PlaybackNotifier.Options();

        // Only an exact SUCCESS result counts; any other result leaves castContext null.
        boolean playServicesPresent = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;

        String appId = castReceiverAppId;
        // A null receiver id falls back to a fixed default id.
        if (appId == null) {
            appId = "CC1AD845";
        }

        if (playServicesPresent) {

            try {

                this.castContext = CastContext.getSharedInstance(context);

            } catch (Exception e) {
                this.castContext = null;
            }
        } else {
            this.castContext = null;
        }

        // Returning here leaves no session listener, router callback or service binding in place,
        // and castAvailable false makes isActive report cast as unavailable.
        if (this.castContext == null) {
            this.castAvailable = false;
            return;
        }

        // A session that is already running is picked up here and its client gets the status
        // callback, but connected stays false until a session callback runs onSessionConnected.
        this.castSession = this.castContext.getSessionManager().getCurrentCastSession();
        this.castContext.getSessionManager().addSessionManagerListener(this, CastSession.class);

        if (this.castSession != null) {
            if (this.remoteClient != null) {
                this.remoteClient.unregisterCallback(this.remoteMediaCallback);
            }
            this.remoteClient = this.castSession.getRemoteMediaClient();
            if (this.remoteClient != null) {
                this.remoteClient.registerCallback(this.remoteMediaCallback);
            }
        }

        this.mediaRouter = MediaRouter.getInstance(context);

        // Apply the receiver application id; the cast context refreshes the route selectors of
        // existing cast buttons when the id changed.
        this.castContext.setReceiverApplicationId(appId);

        // The null check guards the selector builder, which needs a non-null category.
        String category = CastMediaControlIntent.categoryForCast(appId);
        if (category == null) {
            throw new IllegalArgumentException("category must not be null");
        }
        this.routeSelector = new MediaRouteSelector.Builder().addControlCategory(category).build();
        // Route changes are reported from here on, so cast devices found by discovery reach the
        // observers.
        this.mediaRouter.addCallback(this.routeSelector, this.routeCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

        // The player starts IDLE once cast is usable.
        this.playerState = StreamingApplication.PlayerState.IDLE;

        // Start and bind the Chromecast service
        final Intent chromecastService = new Intent(context, AimChromecastService.class);
        // startService and bindService may throw IllegalStateException, for example when Android
        // refuses a background service start; the stack trace is printed and attach still
        // completes.
        try {
            context.startService(chromecastService);
            context.bindService(chromecastService, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // castAvailable is set last, so isActive turns true only after a complete attach.
        this.castAvailable = true;
    }

    @Override
    public final boolean hasActiveRemote() {
        // Both checks are needed because onSessionEnded keeps remoteClient but clears castSession.
        return hasSession() && remoteClient != null;
    }

    @Override
    public final boolean isActive() {
        return castAvailable;
    }

    public final boolean hasSession() {
        return castSession != null;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    /**
     * When set, loadMedia hands each content id to it instead of loading directly.
     */
    public UrlDecorator urlDecorator = null;

    @Override
    public final void setUrlDecorator(UrlDecorator urlDecorator) {

        this.urlDecorator = urlDecorator;
    }

    /**
     * Media and options of the last loadMedia; loadContent rebuilds the media from pendingMedia
     * around the id it receives, so a decorated url keeps the original content type, stream type,
     * metadata and custom data.
     */
    public MediaInfo pendingMedia = null;

    public MediaLoadOptions pendingRequest = null;

    /**
     * Forwards each metadata string as a METADATA state, with the string under the key
     * "metadata", the key the screens read. Any exception while reporting is swallowed.
     */
    public final class MetadataListener implements Cast.MessageReceivedCallback {

        @Override
        public final void onMessageReceived(CastDevice device, String namespace, String metadata) {
            try {
                Bundle args = new Bundle();
                args.putString("metadata", metadata);
                updatePlayerState(StreamingApplication.PlayerState.METADATA, "", args);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registered on the session's metadata namespace in onSessionConnected.
     */
    public MetadataListener metadataListener = new MetadataListener();

    private boolean receiverAppHijacked(final MediaInfo mediaInfo) {
        // Missing media, missing custom data or custom data without a session_guid key never
        // counts as a hijack.
        if (mediaInfo != null && mediaInfo.getCustomData() != null
                        && mediaInfo.getCustomData().has("session_guid")) {
            try {
                String sessionGuid = mediaInfo.getCustomData().getString("session_guid");
                // If this player has no guid yet, any guid on the remote counts as foreign,
                // because equals with null is false.
                if (sessionGuid != null && !sessionGuid.equals(this.sessionGuid)) {
                    return true;
                }
            } catch (JSONException e) {
                // A malformed guid value is logged and treated as no hijack.
                Logger.warn(new StringBuilder("Exception: ").append(e.getMessage()).toString());
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public final void configure(
            final String castReceiverAppId, final String aUserAgent, final String aVersion) {
        super.configure(castReceiverAppId, aUserAgent, aVersion);
    }

    @Override
    public final int getPlayerState() {
        // 0 stands for no state when no client exists.
        if (remoteClient == null) return 0;
        return remoteClient.getPlayerState();
    }

    @Override
    public final void playMedia(final MediaInfo info, final boolean autoPlay, final int position,
            final JSONObject customData) {
        // Marking the previous task cancelled keeps a playlist that is still resolving from
        // loading after this newer request; the flag is only checked once resolution finishes.
        if (playlistTask != null) {
            playlistTask.cancelled = true;
        }
        try {
            // Every load carries this player's guid in its custom data, which receiverAppHijacked
            // later compares; customData must be non-null here.
            customData.put("session_guid", sessionGuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A pending pre-roll is played first through the inherited playlist playback, a playlist
        // file is resolved on a worker thread, and anything else is loaded directly.
        if (preRollUrl != null) {
            try {
                Logger.debug("preRollUrl: " + preRollUrl);

                // The playlist is replaced by one pre-roll item that borrows the main media's
                // title, subtitle and first image.
                playlist = new ArrayList<>();

                final OnDemandItem preRoll = new OnDemandItem();
                playlist.add(preRoll);
                preRoll.id = preRollUrl;

                if (info.getMetadata() != null) {
                    preRoll.title
                            = info.getMetadata().getString("com.google.android.gms.cast.metadata.TITLE");
                    preRoll.description
                            = info.getMetadata().getString("com.google.android.gms.cast.metadata.SUBTITLE");
                    if (info.getMetadata().getImages() != null && info.getMetadata().getImages().size() > 0)
                        preRoll.imageUrl
                                = info.getMetadata().getImages().get(0).getUrl().toString();
                }

                // Both quality variants point at the same pre-roll url, so either choice plays it.
                preRoll.hqUrl = preRoll.lqUrl = preRollUrl;

                preRoll.mimeType = "audio/mp3";

                // Clearing preRollUrl makes the pre-roll play once; the next playMedia call takes
                // one of the other branches.
                preRollUrl = null;

                preRollPlaying = true;

                // The requested media, custom data, autoplay flag and position are kept in the
                // deferred fields while the pre-roll plays.
                deferredMedia = info;
                deferredCustomData = customData;
                deferredAutoPlay = autoPlay;
                deferredPosition = position;

                // The inherited startPlayback is called directly with the requested position and
                // custom data.
                super.startPlayback(position, customData);
            } catch (Exception e) {
                ErrorLog.log(e, new StringBuilder("Exception: "));
            }
        } else if ("audio/x-scpls".equals(info.getContentType())
                || info.getContentId().endsWith(".m3u") || info.getContentId().endsWith(".pls")) {
            // Resolve the playlist to its first stream off the main thread
            playlistTask = new AimChromecast.CancellableRunnable() {
                @Override
                public void run() {
                    final MediaInfo mediaInfo1 = info;
                    ((Context) application).getApplicationContext();
                    // PlaylistParser turns the playlist url into its stream urls and only the
                    // first is used; a .pls listing two streams plays the first one.
                    final LinkedList<String> urls
                            = PlaylistParser.parse(mediaInfo1.getContentId());
                    MediaInfo mediaInfo = null;
                    if (!NetworkUtils.isEmpty(urls)) {
                        String url = urls.get(0);
                        try {

                            // The connection is opened only to learn the stream's content type,
                            // which becomes the new media's content type; it is disconnected right
                            // after.
                            URLConnection conn = new URL(url).openConnection();

                            String mimeType = conn.getContentType();

                            if (conn instanceof HttpURLConnection) {
                                ((HttpURLConnection) conn).disconnect();
                            }

                            if (url == null) {
                                throw new IllegalArgumentException(
                                        "contentID cannot be null");
                            }

                            final int streamType = mediaInfo1.getStreamType();

                            // Stream types outside -1 to 2 throw IllegalArgumentException, which
                            // the IOException handler does not catch, so the worker thread ends
                            // without loading.
                            if (streamType < -1 || streamType > 2) {
                                throw new IllegalArgumentException(
                                        "invalid stream type");
                            }

                            // Stream type, metadata and custom data are copied from the playlist
                            // media; only the url and content type change.
                            mediaInfo = new MediaInfo.Builder(url)
                                    .setContentType(mimeType)
                                    .setStreamType(streamType)
                                    .setMetadata(mediaInfo1.getMetadata())
                                    .setCustomData(mediaInfo1.getCustomData())
                                    .build();

                            // If the resolved media's own custom data shows no foreign guid, the
                            // session is claimed, so the receiver's first statuses for this load
                            // are not taken as a hijack.
                            if (!receiverAppHijacked(mediaInfo)) {
                                sessionClaimed = true;
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed resolution or a newer playMedia call ends the task without loading
                    // anything.
                    if (mediaInfo == null || cancelled) {
                        return;
                    }

                    MediaLoadOptions jsonRequest = new MediaLoadOptions.Builder().setAutoplay(autoPlay)
                            .setPlayPosition(position).setCustomData(customData).build();
                    loadMedia(mediaInfo, jsonRequest);
                }
            };

            // A plain thread runs the task so the network fetch stays off the main thread;
            // loadMedia and the BUFFERING report then run on this worker thread.
            final Thread thread = new Thread(playlistTask);
            thread.start();
        } else {
            MediaLoadOptions jsonRequest
                    = new MediaLoadOptions.Builder().setAutoplay(autoPlay)
                            .setPlayPosition(position).setCustomData(customData).build();
            loadMedia(info, jsonRequest);
        }
    }

    public final void loadMedia(final MediaInfo info, final MediaLoadOptions request) {
        final String contentId = info.getContentId();
        // Without a client nothing is loaded and no BUFFERING state is reported.
        if (remoteClient == null) {
            return;
        }

        // BUFFERING is reported before the load, and with a decorator before the decorated url is
        // known.
        updatePlayerState(StreamingApplication.PlayerState.BUFFERING, null, null);

        // Both fields must be set before the decorator is called, because loadContent reads them.
        this.pendingMedia = info;
        this.pendingRequest = request;

        if (urlDecorator != null) {
            // Live and on-demand ids go to separate decorator methods chosen by the inherited
            // isLiveStream; the decorator receives this player and the load is left to it.
            if (super.isLiveStream()) {
                urlDecorator.decorateLiveUrl(pendingMedia.getContentId(), this);
            } else {
                urlDecorator.decorateOnDemandUrl(pendingMedia.getContentId(), this);
            }
            return;
        }

        loadContent(info.getContentId());
    }

    public final void loadContent(final String contentId) {
        if (remoteClient == null) {
            return;
        }
        // Without pendingMedia from an earlier loadMedia the call does nothing.
        if (pendingMedia != null) {
            if (contentId == null) {
                throw new IllegalArgumentException("contentID cannot be null");
            }

            final String contentType = pendingMedia.getContentType();

            final int streamType = pendingMedia.getStreamType();

            if (streamType < -1 || streamType > 2) {
                throw new IllegalArgumentException(
                        "invalid stream type");
            }

            // The media is rebuilt around contentId, so a decorated url replaces the original id
            // while everything else is kept.
            final MediaInfo mediaInfo = new MediaInfo.Builder(contentId)
                    .setContentType(contentType)
                    .setStreamType(streamType)
                    .setMetadata(pendingMedia.getMetadata())
                    .setCustomData(pendingMedia.getCustomData())
                    .build();

            // RemoteMediaClient calls run on the main looper; from other threads the load is
            // posted, and remoteClient and pendingRequest are read when the runnable runs, not
            // when it is posted.
            if (!Looper.getMainLooper().isCurrentThread()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        remoteClient.load(mediaInfo, pendingRequest);
                    }
                });
            } else {
                remoteClient.load(mediaInfo, pendingRequest);
            }
        }
    }

    @Override
    public final boolean isConnected() {
        if (castSession == null) return false;
        return connected;
    }

    @Override
    public final void resetState() {
        super.resetState();
    }

    @Override
    public final void setItems(OnDemandItem[] aOnDemandItems) {
        super.setItems(aOnDemandItems);
    }

    @Override
    public final void setContentId(String contentId) {
        super.setContentId(contentId);
    }

    @Override
    public final void updatePlayerState(final StreamingApplication.PlayerState aState,
            final String aError, final Bundle aMetadata) {
        // A null state is ignored: nothing is logged, reset or sent.
        if (aState == null) return;

        Logger.debug(new StringBuilder("Player state updated : ").append(aState.name()).toString());

        // super.resetState runs on every state change, before anyone is notified.
        super.resetState();

        // The application hears only live-stream states; on-demand states reach only the audio
        // event listeners.
        if (this.application != null && super.isLiveStream())
            this.application.onPlayerStateChanged(aState);

        // Each listener gets its own AudioEvent, tagged LIVE or ON_DEMAND by isLiveStream at that
        // moment and carrying aMetadata.
        if (!NetworkUtils.isEmpty(this.audioEventListeners)) {
            Iterator<AudioEventListener> iterator = this.audioEventListeners.iterator();
            while (iterator.hasNext())
                iterator.next().audioEventReceived(new AudioEvent(this, aState,
                        super.isLiveStream() ? AudioEvent.AudioType.LIVE : AudioEvent.AudioType.ON_DEMAND, aMetadata));
        }
    }

    @Override
    public final void playContent(String contentId) {
        // Goes straight to loadContent, so there is no BUFFERING report and no decoration, and it
        // needs pendingMedia from an earlier loadMedia.
        loadContent(contentId);
    }

    @Override
    public final void load(final String contentId) {
        // Same path as playContent: it needs pendingMedia and skips decoration.
        loadContent(contentId);
    }

    @Override
    public final void setOnDemandTimeout() {
        // Both timeouts are set to a fixed 30000 whatever they held before.
        onDemandTimeout = 30000;
    }

    @Override
    public final void setLiveTimeout() {
        liveTimeout = 30000;
    }

    @Override
    public final void play() {

        // Play is sent only with both a client and a session, and from other threads it is posted
        // to the main looper.
        if (remoteClient != null && hasSession()) {
            if (!Looper.getMainLooper().isCurrentThread()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        remoteClient.play();
                    }
                });
            } else remoteClient.play();
        }
    }

    @Override
    public final void nextInternal() {
        super.nextInternal();
    }

    @Override
    public final void previousInternal() {
        super.previousInternal();
    }

    @Override
    public final void next() {
        // next and previous behave exactly like their internal variants.
        super.nextInternal();
    }

    @Override
    public final void previous() {
        super.previousInternal();
    }

    @Override
    public final void stop() {

        // isIdle may itself wait on the main looper: off the main thread it can take up to 2000 ms
        // for isPlaying and again for isPaused, 4000 ms in all.
        if (remoteClient == null
                || !hasSession()
                || isIdle())
            return;

        if (!Looper.getMainLooper().isCurrentThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    remoteClient.stop();
                }
            });
        } else remoteClient.stop();
    }

    @Override
    public final void seekTo(final int aPosition) {
        Logger.debug(new StringBuilder("seekTo(").append(aPosition).append(")").toString());

        if (remoteClient == null || !hasSession()) return;

        if (!Looper.getMainLooper().isCurrentThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The int position is widened to the long that seek takes.
                    remoteClient.seek(aPosition);
                }
            });
        } else remoteClient.seek(aPosition);
    }

    @Override
    public final void release() {
        if (remoteClient != null) {
            // Removing the status callback and route callback stops further state and device
            // notifications from reaching this player.
            remoteClient.unregisterCallback(this.remoteMediaCallback);
        }

        if (mediaRouter != null)
            mediaRouter.removeCallback(this.routeCallback);

        // castAvailable false makes isActive report cast as unavailable.
        this.castAvailable = false;
    }

    /**
     * On the main thread the client is queried directly. From any other thread the query is
     * posted, and the caller waits until it has run or QUERY_TIMEOUT_MS have passed. If the
     * session goes away in the meantime, or the wait times out, the previous cached
     * value is returned.
     */
    @Override
    public final boolean isPlaying() {

        // With no client or session it returns false without touching lastPlaying.
        if (remoteClient == null || !hasSession()) return false;
        if (!Looper.getMainLooper().isCurrentThread()) {
            // Query on the main thread and wait for the result
            playingHandler.done = false;
            playingHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The session is checked again inside the runnable because it may have ended
                    // between posting and running.
                    if (remoteClient != null && hasSession()) {
                        lastPlaying = remoteClient.isPlaying();
                    }
                    playingHandler.done = true;
                }
            });
            playingHandler.awaitDone();
        } else if (remoteClient != null && hasSession()) {
            lastPlaying = remoteClient.isPlaying();
        }

        return lastPlaying;
    }

    @Override
    public final boolean isPaused() {

        // Same pattern as isPlaying with its own handler and cache; no client or session gives
        // false without touching lastPaused.
        if (remoteClient == null || !hasSession()) return false;
        if (!Looper.getMainLooper().isCurrentThread()) {
            // Query on the main thread and wait for the result
            pausedHandler.done = false;
            pausedHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteClient != null && hasSession()) {
                        lastPaused = remoteClient.isPaused();
                    }
                    pausedHandler.done = true;
                }
            });
            pausedHandler.awaitDone();
        } else if (remoteClient != null && hasSession()) {
            lastPaused = remoteClient.isPaused();
        }

        return lastPaused;
    }

    @Override
    public final boolean isIdle() {
        // Idle means neither playing nor paused, so having no session counts as idle.
        return !isPlaying() && !isPaused();
    }

    @Override
    public final void togglePlayback() {

        if (remoteClient == null || !hasSession()) return;
        // isPlaying may block the caller; when playing, the pause goes through PauseRunnable off
        // the main thread, otherwise play handles its own thread switch.
        if (isPlaying()) {
            if (!Looper.getMainLooper().isCurrentThread()) {
                new Handler(Looper.getMainLooper()).post(new PauseRunnable(this));
            } else remoteClient.pause();
        } else play();
    }

    @Override
    public final int getPosition() {
        // -1 marks that there is no session.
        if (!hasSession()) {
            return -1;
        }
        // Off the main thread the cached streamPosition is returned after the wait, even if the
        // session ended meanwhile; -1 for a missing client comes only on the main thread path.
        if (!Looper.getMainLooper().isCurrentThread()) {
            // Query on the main thread and wait for the result
            positionHandler.done = false;
            positionHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteClient != null && hasSession()) {
                        streamPosition = remoteClient.getApproximateStreamPosition();
                    }
                    positionHandler.done = true;
                }
            });
            positionHandler.awaitDone();
        } else if (remoteClient != null && hasSession()) {
            streamPosition = remoteClient.getApproximateStreamPosition();
        } else return -1;

        // The long is narrowed to int, which holds positions up to 2,147,483,647 ms, about 24.8
        // days.
        return (int) streamPosition;
    }

    @Override
    public final int getDuration() {
        // Unlike getPosition there is no session check first: off the main thread the cached
        // streamDuration is returned even without a session, and -1 comes only from the main
        // thread path.
        if (!Looper.getMainLooper().isCurrentThread()) {
            // Query on the main thread and wait for the result
            durationHandler.done = false;
            durationHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteClient != null && hasSession()) {
                        streamDuration = remoteClient.getStreamDuration();
                    }
                    durationHandler.done = true;
                }
            });
            durationHandler.awaitDone();
        } else if (remoteClient != null && hasSession()) {
            streamDuration = remoteClient.getStreamDuration();
        } else return -1;

        return (int) streamDuration;
    }

    @Override
    public final void setNotificationActivity(Class activityClass, String key, Object value, boolean enabled) {
        super.setNotificationActivity(activityClass, key, value, enabled);
    }

    @Override
    public final void setPlaylist(ArrayList items, int index) {
        super.setPlaylist(items, index);
    }

    @Override
    public final void startPlayback(int position, JSONObject customData) {
        super.startPlayback(position, customData);
    }

    @Override
    public final void setUpCastButton(Menu menu) {
        if (context == null) {
            return;
        }
        // The cast button is bound to the media_route_menu_item entry of the menu; nothing happens
        // until attach has set context.
        CastButtonFactory.setUpMediaRouteButton(context, menu, R.id.media_route_menu_item);
    }

    @Override
    public final OnDemandInfo getOnDemandInfo(String id) {
        return super.getOnDemandInfo(id);
    }

    @Override
    public final boolean isReady() {
        return super.isReady();
    }

    @Override
    public final void removeAudioEventListener(AudioEventListener listener) {
        audioEventListeners.remove(listener);
    }

    @Override
    public final void addAudioEventListener(AudioEventListener listener) {
        // Duplicates are ignored, so each listener receives each event once.
        if (audioEventListeners.contains(listener)) {
            return;
        }
        audioEventListeners.add(listener);
    }

    @Override
    public final void setSessionGuid(String sessionGuid) {
        // The guid is stamped into every load's custom data and compared with the remote's in
        // receiverAppHijacked, so changing it while casting makes the current remote media look
        // foreign.
        this.sessionGuid = sessionGuid;
    }

    @Override
    public final String getSessionGuid() {
        return sessionGuid;
    }

    @Override
    public final void setSecondaryListener(j_2 secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    @Override
    public final void setListener(j_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    @Override
    public final void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
    }

    @Override
    public final boolean isLiveStream() {
        return super.isLiveStream();
    }

    @Override
    public final void close() {
        super.close();
    }

    @Override
    public final boolean isSeekable() {
        return super.isSeekable();
    }

    @Override
    public final void setPlayerActivity(Class activityClass, boolean enabled) {
        super.setPlayerActivity(activityClass, enabled);
    }

    @Override
    public final boolean isPlayingPreRoll() {
        return preRollPlaying;
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    @Override
    public final void setMainActivity(Class activityClass) {
        super.setMainActivity(activityClass);
    }

    @Override
    public final PlaybackNotifier.Options getNotifierOptions() {
        return notifierOptions;
    }

    @Override
    public final void setChannelId(String channelId) {
        super.setChannelId(channelId);
    }

    @Override
    public final void clearPlaylist() {
        super.clearPlaylist();
    }

    //***********************************************************************
    // Session listener callbacks
    //***********************************************************************

    @Override
    public final void onSessionResumed(final CastSession session, final boolean wasSuspended) {
        // A resumed session is connected like a new one but is not claimed, so a foreign guid on
        // the remote ends it at the next status.
        onSessionConnected(session);
    }

    @Override
    public final void onSessionResuming(final CastSession session, final String s) {
    }

    @Override
    public final void onSessionResumeFailed(final CastSession session, final int error) {
    }

    @Override
    public final void onSessionStarting(final CastSession session) {
    }

    @Override
    public final void onSessionStarted(final CastSession session, final String s) {

        onSessionConnected(session);

        // The claim is set after connecting, so statuses from this new session pass the hijack
        // check until one shows no foreign guid.
        sessionClaimed = true;
    }

    /**
     * Ended, start-failed and ending all tear down through onSessionEnded. Suspended reports STOPPED but leaves
     * castSession and connected as they are.
     */
    @Override
    public final void onSessionEnded(final CastSession session, final int error) {
        onSessionEnded();
    }

    @Override
    public final void onSessionStartFailed(final CastSession session, final int error) {
        onSessionEnded();
    }

    @Override
    public final void onSessionEnding(final CastSession session) {
        onSessionEnded();
    }

    @Override
    public final void onSessionSuspended(final CastSession session, final int error) {
        updatePlayerState(StreamingApplication.PlayerState.STOPPED, null, null);
    }

    @Override
    public final void endSession() {
        if (castContext == null) return;
        // false asks the framework not to stop the receiver app; teardown then happens in the
        // session listener callbacks that follow.
        castContext.getSessionManager().endCurrentSession(false);
    }

    @Override
    public final void resetSession(){

        renewSession();
    }

    public final void onSessionEnded() {
        // Clearing castSession makes hasSession false, which stops the control calls, while
        // remoteClient and its callback stay in place.
        castSession = null;

        connected = false;

        MediaSessionCompat mediaSession
                = MediaSessionHolder.getInstance(
                        MainApplication.instance).mediaSession;
        if (mediaSession != null)
        {
            // The shared media session goes back to local music-stream volume, undoing
            // setPlaybackToRemote from onSessionConnected.
            mediaSession.setPlaybackToLocal(AudioManager.STREAM_MUSIC);
        }

        // Audio listeners hear STOPPED before observers get DISCONNECTED.
        updatePlayerState(StreamingApplication.PlayerState.STOPPED, null, null);

        setChanged();
        notifyObservers(ConnectionState.DISCONNECTED);
    }

    /**
     * Route choice is the route remembered by routeCallback, falling back to the router's
     * getSelectedRoute(). That route backs the remote volume provider given to the media session.
     */
    public final void onSessionConnected(final CastSession session) {
        castSession = session;

        connected = true;

        MediaRouter.RouteInfo route = selectedRoute;
        if (route == null && mediaRouter != null)
            route = mediaRouter.getSelectedRoute();

        if (route != null) {
            // The shared media session's volume then follows the cast route through
            // RemoteVolumeProvider.
            MediaSessionHolder holder = MediaSessionHolder.getInstance(MainApplication.instance);
            VolumeProviderCompat volumeProvider = new RemoteVolumeProvider(route);
            MediaSessionCompat mediaSession = holder.mediaSession;
            if (mediaSession != null) {
                mediaSession.setPlaybackToRemote(volumeProvider);
            }
        }

        // The old client's callback is removed before the new client is taken, so statuses arrive
        // only from the current session's client.
        if (session != null) {
            if (this.remoteClient != null) {
                this.remoteClient.unregisterCallback(this.remoteMediaCallback);
            }
            this.remoteClient = session.getRemoteMediaClient();
            if (this.remoteClient != null) {
                this.remoteClient.registerCallback(this.remoteMediaCallback);
            }
        }

        // Metadata messages are received only when a metadata namespace is set; a failure to
        // register is logged and the connection still completes.
        if (metadataNamespace != null && !metadataNamespace.isEmpty()) {
            try {
                session.setMessageReceivedCallbacks(metadataNamespace, metadataListener);
            } catch (IOException e) {
                ErrorLog.log(e, new StringBuilder("Exception: "));
            }
        }

        setChanged();
        // Observers get CONNECTED last, after the client, callbacks and volume handling are in
        // place.
        notifyObservers(ConnectionState.CONNECTED);
    }

}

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

import app.common.MediaSessionHolder;
import util.NetworkUtils;
import app.common.RemoteVolumeProvider;
import logging.ErrorLog;
import logging.Logger;
import app.notification.PlaybackNotifier;
import app.player.AudioEventListener;
import app.player.OnDemandDatabase;
import app.player.UrlDecorator;
import app.playlist.PlaylistParser;
import app.util.CoreUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.internal.cast.m4_2;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import app.cast.internal.c0_2;

import app.cast.i_2;

import fd.d_2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observer;

import app.sync.j_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cast-backed player. attach() wires it to the cast context and media router. Every remote command
 * and query goes through remoteClient on the main thread. A query made from another thread is
 * posted to the main looper, and the caller waits for the answer.
 */
public final class ChromecastPlayer extends AimChromecast implements i_2 {

    /**
     * Handler on the main looper; {@link #done} is set once a posted query has run.
     */
    public final class SyncHandler extends Handler {

        /**
         * The caller clears this before posting its query and spins until the posted runnable sets
         * it. Each query kind has its own handler, so concurrent queries of different kinds do not
         * share a flag.
         */
        public boolean done = false;

        public SyncHandler(Looper looper) {
            super(looper);
        }
    }

    public ed.b_2 castContext;

    public SyncHandler durationHandler = new SyncHandler(Looper.getMainLooper());

    public SyncHandler positionHandler = new SyncHandler(Looper.getMainLooper());

    public SyncHandler playingHandler = new SyncHandler(Looper.getMainLooper());

    public long streamPosition;

    public long streamDuration;

    public boolean lastPlaying;

    public boolean lastPaused;

    public SyncHandler pausedHandler = new SyncHandler(Looper.getMainLooper());

    public ed.c_2 castSession;

    public boolean connected;

    public d_2 remoteClient;

    /**
     * Checked on every i() call. The remote media is compared with sessionGuid. A foreign guid
     * ends the session unless this player has just claimed it. State is synced afterwards either
     * way.
     */
    public d_2.a_2 remoteMediaCallback = new d_2.a_2() {
        @Override
        public final void i() {
            if (remoteClient != null) {
                boolean hijack = receiverAppHijacked(remoteClient.c());
                try {

                    // While sessionClaimed is true, a mismatch is tolerated and keeps the claim.
                    // The first matching guid (hijack false) releases the claim, so any later
                    // mismatch counts as a hijack.
                    if (hijack && !sessionClaimed) {

                        Logger.debug("CHROMECAST_HIJACK");

                        updatePlayerState(StreamingApplication.PlayerState.CHROMECAST_HIJACK, "", null);

                        endSession();

                    } else if (sessionClaimed) {
                        sessionClaimed = hijack;
                    }

                } catch (Exception e) {
                    ErrorLog.log(e, new StringBuilder("Exception: "));
                }
            }

            syncRemoteState();
        }

        @Override
        public final void b() {
        }

        @Override
        public final void c() {
        }

        @Override
        public final void d() {
        }

        @Override
        public final void e() {
        }

        @Override
        public final void h() {
        }
    };

    /**
     * No-op until a remote client exists. Otherwise it refreshes the cached position and duration
     * before the player state is updated.
     */
    @Override
    public final void syncRemoteState() {
        if (remoteClient == null) return;
        streamPosition = remoteClient.f();
        streamDuration = remoteClient.b();
        updateRemotePlayerState(remoteClient.e());
    }

    public androidx.mediarouter.media.i_2 mediaRouter;

    public boolean castDevicesPresent;

    public androidx.mediarouter.media.h_2 routeSelector;

    public androidx.mediarouter.media.i_2.a_2 routeCallback
            = new androidx.mediarouter.media.i_2.a_2() {
        // Route change handling is repeated in d, e and g. Each recomputes castDevicesPresent
        // against routeSelector and notifies observers. Observable needs setChanged before every
        // notifyObservers, so it is called again for each notification.
        @Override
        public final void d(androidx.mediarouter.media.i_2 router,
                      androidx.mediarouter.media.i_2.h_2 info) {

            // The presence check is skipped when info equals the router's c() route, but DETECTED
            // is still sent.
            if (!androidx.mediarouter.media.i_2.c().equals(info)) {
                boolean devicesPresent = router.j(routeSelector, 3);
                if (devicesPresent != castDevicesPresent) {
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
        public final void e(androidx.mediarouter.media.i_2 router,
                      androidx.mediarouter.media.i_2.h_2 info) {

            boolean devicesPresent = router.j(routeSelector, 3);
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
        public final void g(androidx.mediarouter.media.i_2 router,
                      androidx.mediarouter.media.i_2.h_2 info) {

            boolean devicesPresent = router.j(routeSelector, 3);
            if (devicesPresent != castDevicesPresent) {
                castDevicesPresent = devicesPresent;
            }

            setChanged();

            if (castDevicesPresent) {
                notifyObservers(ConnectionState.CAST_DEVICES_PRESENT);
            } else {
                notifyObservers(ConnectionState.NO_CAST_DEVICES_PRESENT);
            }

            // Remembered so that onSessionConnected can bind remote volume to this route.
            selectedRoute = androidx.mediarouter.media.i_2.h();
        }
    };

    /**
     * Without an application nothing changes. If Play services are missing or the cast context
     * cannot be created, castAvailable is set false and nothing else is wired.
     */
    @Override
    public final void attach(final MainApplication application, final String castReceiverAppId) {

        if (application == null) return;

        this.application = application;
        this.context = application;

        // One OnDemandDatabase is shared process-wide and created on first use. Its writable
        // database is opened once and reused.
        if (OnDemandDatabase.instance == null) {
            OnDemandDatabase.instance = new OnDemandDatabase(application);
        }
        OnDemandDatabase onDemandDb = OnDemandDatabase.instance;
        onDemandDatabase = onDemandDb;
        if (onDemandDb.database == null) {
            onDemandDb.database = onDemandDb.getWritableDatabase();
        }

        this.notifierOptions = new PlaybackNotifier.Options();

        boolean playServicesPresent = ld.c_2.d.d(context) == ConnectionResult.SUCCESS;

        String appId = castReceiverAppId;
        // A null receiver id falls back to this fixed id. An empty id is passed through as given.
        if (appId == null) {
            appId = "CC1AD845";
        }

        if (playServicesPresent) {

            try {

                this.castContext = ed.b_2.c(context);

            } catch (Exception e) {
                this.castContext = null;
            }
        } else {
            this.castContext = null;
        }

        if (this.castContext == null) {
            this.castAvailable = false;
            return;
        }

        // Picks up a session that is already running, so a player attached during a cast resumes
        // control of it.
        this.castSession = this.castContext.b().c();
        this.castContext.b().a(this);

        if (this.castSession != null) {
            // The callback is removed from any previous client before being added to the new one.
            // This keeps it registered on exactly one client, so events are not delivered twice.
            if (this.remoteClient != null) {
                pd.i_2.e("Must be called from the main thread.");
                if (this.remoteMediaCallback != null) {
                    this.remoteClient.h.remove(this.remoteMediaCallback);
                }
            }
            this.remoteClient = this.castSession.j();
            if (this.remoteClient != null) {
                pd.i_2.e("Must be called from the main thread.");
                if (this.remoteMediaCallback != null) {
                    this.remoteClient.h.add(this.remoteMediaCallback);
                }
            }
        }

        this.mediaRouter = androidx.mediarouter.media.i_2.e(context);

        // Apply the receiver application id and refresh the route selectors of existing cast buttons
        ed.b_2 cast = this.castContext;
        // Only a changed id triggers the update and button refresh. Setting the same id again does
        // nothing here.
        pd.i_2.e("Must be called from the main thread.");
        if (!TextUtils.equals(appId, cast.e.a)) {
            cast.e.a = appId;
            cast.h = !TextUtils.isEmpty(appId) ? new m4_2(cast.a, cast.e, cast.f) : null;
            HashMap map = cast.e();
            try {
                cast.b.e2(appId, map);
            } catch (RemoteException e) {
                // A failed remote call is only logged. Cast buttons are still refreshed below.
                ed.b_2.i.b("Unable to call %s on %s.", "setReceiverApplicationId", ed.l_2.class.getSimpleName());
            }
            Context castAppContext = cast.a;
            // Buttons are held weakly. Entries whose menu item or view has been collected are
            // skipped.
            for (WeakReference reference : (ArrayList<WeakReference>) ed.a_2.b) {
                MenuItem item = (MenuItem) reference.get();
                if (item != null) {
                    try {
                        ed.a_2.b(castAppContext, item);
                    } catch (IllegalArgumentException e) {
                        ed.a_2.a.c("Unexpected exception when refreshing MediaRouteSelectors for Cast buttons", e);
                    }
                }
            }
            for (WeakReference reference : (ArrayList<WeakReference>) ed.a_2.c) {
                androidx.mediarouter.app.a_2 button = (androidx.mediarouter.app.a_2) reference.get();
                if (button != null) {
                    pd.i_2.e("Must be called from the main thread.");
                    pd.i_2.e("Must be called from the main thread.");
                    ed.b_2 buttonCastContext;
                    try {
                        buttonCastContext = ed.b_2.c(castAppContext);
                    } catch (RuntimeException e) {
                        ed.b_2.i.c("Failed to load module from Google Play services. Cast will not work properly. Might due to outdated Google Play services. Ignoring this failure silently.",
                                e);
                        buttonCastContext = null;
                    }
                    if (buttonCastContext != null) {
                        androidx.mediarouter.media.h_2 selector = buttonCastContext.a();
                        if (selector != null) {
                            button.setRouteSelector(selector);
                        }
                    }
                }
            }
        }

        // A null category is rejected before any route selector is built.
        String category = dd.b_2.a(appId);
        if (category == null) {
            throw new IllegalArgumentException("category must not be null");
        }
        ArrayList<String> categories = new ArrayList<>();
        if (!categories.contains(category)) {
            categories.add(category);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("controlCategories", categories);
        // routeCallback reads this selector to decide whether cast devices are present.
        this.routeSelector = new androidx.mediarouter.media.h_2(bundle, categories);

        this.playerState = StreamingApplication.PlayerState.IDLE;

        // Start and bind the Chromecast service
        final Intent chromecastService = new Intent(context, AimChromecastService.class);
        // If the service cannot be started or bound, the stack trace is printed. Cast is still
        // marked available below.
        try {
            context.startService(chromecastService);
            context.bindService(chromecastService, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        this.castAvailable = true;
    }

    @Override
    public final boolean hasActiveRemote() {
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

    public UrlDecorator urlDecorator = null;

    @Override
    public final void setUrlDecorator(UrlDecorator urlDecorator) {

        this.urlDecorator = urlDecorator;
    }

    public MediaInfo pendingMedia = null;

    public dd.e_2 pendingRequest = null;

    /**
     * Forwards each metadata string as a METADATA state, with the string under the key
     * "metadata_chromecast". Any exception while reporting is swallowed.
     */
    public final class MetadataListener implements dd.a_2.d_2 {

        @Override
        public final void a(String metadata) {
            try {
                Bundle args = new Bundle();
                args.putString("metadata_chromecast", metadata);
                updatePlayerState(StreamingApplication.PlayerState.METADATA, "", args);
            } catch (Exception e) {
            }
        }
    }

    public MetadataListener metadataListener = new MetadataListener();

    /**
     * True only when the media's custom data carries a session_guid that differs from this
     * player's. Null media, missing custom data, a missing key or a JSON error all give false. A
     * remote guid when sessionGuid is null counts as a mismatch.
     */
    private boolean receiverAppHijacked(final MediaInfo mediaInfo) {
        if (mediaInfo != null && mediaInfo.r != null
                        && mediaInfo.r.has("session_guid")) {
            try {
                String sessionGuid = mediaInfo.r.getString("session_guid");
                if (sessionGuid != null && !sessionGuid.equals(this.sessionGuid)) {
                    return true;
                }
            } catch (JSONException e) {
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
        // 0 when there is no remote client or no media status yet.
        if (remoteClient == null) return 0;
        final d_2 rmc = remoteClient;
        synchronized (rmc.a) {
            pd.i_2.e("Must be called from the main thread.");
            MediaStatus mediaStatus = rmc.d();
            return mediaStatus != null ? mediaStatus.f : 0;
        }
    }

    /**
     * Three paths: a pending pre-roll plays first, a playlist URL is resolved on a background
     * thread, and anything else loads directly. Any running playlist task is marked cancelled
     * first. customData must be non-null, because it is tagged with session_guid on every path.
     */
    @Override
    public final void playMedia(final MediaInfo info, final boolean autoPlay, final int position,
            final JSONObject customData) {
        if (playlistTask != null) {
            playlistTask.cancelled = true;
        }
        try {
            customData.put("session_guid", sessionGuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (preRollUrl != null) {
            try {
                Logger.debug("preRollUrl: " + preRollUrl);

                // The pre-roll replaces the playlist with a single item. It borrows the title,
                // subtitle and first image of the real media. The real media and its options are
                // kept in the deferred fields for later.
                playlist = new ArrayList<>();

                final OnDemandItem preRoll = new OnDemandItem();
                playlist.add(preRoll);
                preRoll.id = preRollUrl;

                if (info.d != null) {
                    preRoll.title
                            = info.d.getString("com.google.android.gms.cast.metadata.TITLE");
                    preRoll.description
                            = info.d.getString("com.google.android.gms.cast.metadata.SUBTITLE");
                    if (info.d.a != null && info.d.a.size() > 0)
                        preRoll.imageUrl
                                = ((WebImage) info.d.a.get(0)).b.toString();
                }

                preRoll.hqUrl = preRoll.lqUrl = preRollUrl;

                preRoll.mimeType = "audio/mp3";

                // Cleared so that the pre-roll plays only once. The next playMedia goes straight
                // to the real media.
                preRollUrl = null;

                preRollPlaying = true;

                deferredMedia = info;
                deferredCustomData = customData;
                deferredAutoPlay = autoPlay;
                deferredPosition = position;

                super.startPlayback(position, customData);
            } catch (Exception e) {
                ErrorLog.log(e, new StringBuilder("Exception: "));
            }
        } else if (info.c.equals("audio/x-scpls")
                || info.a.endsWith(".m3u") || info.a.endsWith(".pls")) {
            // Resolve the playlist to its first stream off the main thread
            playlistTask = new AimChromecast.CancellableRunnable() {
                @Override
                public void run() {
                    final MediaInfo mediaInfo1 = info;
                    ((Context) application).getApplicationContext();
                    // Parsing and the connection below use the network, which is why this runs off
                    // the main thread. Only the first URL in the playlist is used.
                    final LinkedList<String> urls
                            = PlaylistParser.parse(mediaInfo1.a);
                    MediaInfo mediaInfo = null;
                    if (!NetworkUtils.isEmpty(urls)) {
                        String url = (String) urls.get(0);
                        try {

                            URLConnection conn = new URL(url).openConnection();

                            // The resolved stream's MIME type comes from the server's
                            // Content-Type, not from the playlist's media info.
                            String mimeType = conn.getContentType();

                            mediaInfo = new MediaInfo(url, -1, null, null, -1L, null, null, null, null, null,
                                    null, null, -1L, null, null, null, null);

                            if (url == null) {
                                throw new IllegalArgumentException(
                                        "contentID cannot be null");
                            }

                            mediaInfo.c = mimeType;

                            final int streamType = mediaInfo1.b;

                            // Stream type must be between -1 and 2 inclusive. loadContent applies
                            // the same rule.
                            if (streamType < -1 || streamType > 2) {
                                throw new IllegalArgumentException(
                                        "invalid stream type");
                            }
                            mediaInfo.b = streamType;

                            mediaInfo.d = mediaInfo1.d;
                            mediaInfo.r = mediaInfo1.r;

                            // When the guid is ours, the session is claimed, so the status change
                            // caused by this load is not mistaken for a hijack.
                            if (!receiverAppHijacked(mediaInfo)) {
                                sessionClaimed = true;
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    dd.e_2 jsonRequest = new dd.e_2(autoPlay, position, customData);
                    loadMedia(mediaInfo, jsonRequest);
                }
            };

            final Thread thread = new Thread(playlistTask);
            thread.start();
        } else {
            dd.e_2 jsonRequest
                    = new dd.e_2(autoPlay, position, customData);
            loadMedia(info, jsonRequest);
        }
    }

    /**
     * Does nothing without a remote client. Otherwise it reports BUFFERING and stashes the media
     * and request. With a URL decorator set, loading stops here, and pendingMedia and
     * pendingRequest wait for a later loadContent call with the decorated URL.
     */
    public final void loadMedia(final MediaInfo info, final dd.e_2 request) {
        final String contentId = info.a;
        if (remoteClient == null) {
            return;
        }

        updatePlayerState(StreamingApplication.PlayerState.BUFFERING, null, null);

        this.pendingMedia = info;
        this.pendingRequest = request;

        if (urlDecorator != null) {
            if (super.isLiveStream()) {
                urlDecorator.decorateLiveUrl(pendingMedia.a, this);
            } else {
                urlDecorator.decorateOnDemandUrl(pendingMedia.a, this);
            }
            return;
        }

        loadContent(info.a);
    }

    /**
     * Loads contentId using the type, stream type, metadata and custom data of pendingMedia.
     * Nothing happens when there is no remote client or no pending media.
     */
    public final void loadContent(final String contentId) {
        if (remoteClient == null) {
            return;
        }
        if (pendingMedia != null) {
            final MediaInfo mediaInfo = new MediaInfo(contentId, -1, null, null, -1L, null, null, null, null,
                    null, null, null, -1L, null, null, null, null);

            if (contentId == null) {
                throw new IllegalArgumentException("contentID cannot be null");
            }

            final String contentType = pendingMedia.c;

            mediaInfo.c = contentType;

            final int streamType = pendingMedia.b;

            if (streamType < -1 || streamType > 2) {
                throw new IllegalArgumentException(
                        "invalid stream type");
            }
            mediaInfo.b = streamType;

            mediaInfo.d = pendingMedia.d;
            mediaInfo.r = pendingMedia.r;

            // Remote client calls assert that they run on the main thread, so calls from other
            // threads are posted there. pendingRequest is read when the post runs, not when it was
            // queued.
            if (!CoreUtils.isMainThread()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        remoteClient.n(mediaInfo, pendingRequest);
                    }
                });
            } else {
                remoteClient.n(mediaInfo, pendingRequest);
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

    /**
     * Null states are ignored. The application is told only about live-stream states. Every
     * listener receives every state, tagged LIVE or ON_DEMAND according to isLiveStream() at
     * dispatch time.
     */
    @Override
    public final void updatePlayerState(final StreamingApplication.PlayerState aState,
            final String aError, final Bundle aMetadata) {
        if (aState == null) return;

        Logger.debug(new StringBuilder("Player state updated : ").append(aState.name()).toString());

        super.resetState();

        if (this.application != null && super.isLiveStream())
            this.application.onPlayerStateChanged(aState);

        if (!NetworkUtils.isEmpty(this.audioEventListeners)) {
            Iterator<AudioEventListener> iterator = this.audioEventListeners.iterator();
            while (iterator.hasNext())
                iterator.next().audioEventReceived(new AudioEvent(this, aState,
                        super.isLiveStream() ? AudioEvent.AudioType.LIVE : AudioEvent.AudioType.ON_DEMAND, aMetadata));
        }
    }

    @Override
    public final void playContent(String contentId) {
        loadContent(contentId);
    }

    @Override
    public final void load(final String contentId) {
        loadContent(contentId);
    }

    @Override
    public final void setOnDemandTimeout() {
        onDemandTimeout = 30000;
    }

    @Override
    public final void setLiveTimeout() {
        liveTimeout = 30000;
    }

    @Override
    public final void play() {

        if (remoteClient != null && hasSession()) {
            if (!CoreUtils.isMainThread()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        remoteClient.p();
                    }
                });
            } else remoteClient.p();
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
        super.nextInternal();
    }

    @Override
    public final void previous() {
        super.previousInternal();
    }

    /**
     * Skipped when idle. That check may block a background caller on isPlaying and isPaused
     * queries.
     */
    @Override
    public final void stop() {

        if (remoteClient == null
                || !hasSession()
                || isIdle())
            return;

        if (!CoreUtils.isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    remoteClient.r();
                }
            });
        } else remoteClient.r();
    }

    /**
     * Ignored without a remote client or session. Otherwise the position is passed to the remote
     * client unchanged.
     */
    @Override
    public final void seekTo(final int aPosition) {
        Logger.debug(new StringBuilder("seekTo(").append(aPosition).append(")").toString());

        if (remoteClient == null || !hasSession()) return;

        if (!CoreUtils.isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    remoteClient.q(aPosition);
                }
            });
        } else remoteClient.q(aPosition);
    }

    /**
     * Detaches the remote callback and the route callback, then marks cast unavailable. The
     * session is not ended here.
     */
    @Override
    public final void release() {
        if (remoteClient != null) {
            pd.i_2.e("Must be called from the main thread.");
            if (this.remoteMediaCallback != null) {
                remoteClient.h.remove(this.remoteMediaCallback);
            }
        }

        if (mediaRouter != null)
            mediaRouter.k(this.routeCallback);

        this.castAvailable = false;
    }

    /**
     * On the main thread the client is queried directly. From any other thread the query is
     * posted, and the caller spins until it has run, so the main looper must be free to run it or
     * the caller never returns. If the session goes away in the meantime, the previous cached
     * value is returned.
     */
    @Override
    public final boolean isPlaying() {

        if (remoteClient == null || !hasSession()) return false;
        if (!CoreUtils.isMainThread()) {
            // Query on the main thread and wait for the result
            playingHandler.done = false;
            playingHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteClient != null && hasSession()) {
                        lastPlaying = remoteClient.l();
                    }
                    playingHandler.done = true;
                }
            });
            while (!playingHandler.done) {

            }
        } else if (remoteClient != null && hasSession()) {
            lastPlaying = remoteClient.l();
        }

        return lastPlaying;
    }

    /**
     * Same waiting scheme as isPlaying, using pausedHandler and lastPaused.
     */
    @Override
    public final boolean isPaused() {

        if (remoteClient == null || !hasSession()) return false;
        if (!CoreUtils.isMainThread()) {
            // Query on the main thread and wait for the result
            pausedHandler.done = false;
            pausedHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteClient != null && hasSession()) {
                        lastPaused = remoteClient.k();
                    }
                    pausedHandler.done = true;
                }
            });
            while (!pausedHandler.done) {

            }
        } else if (remoteClient != null && hasSession()) {
            lastPaused = remoteClient.k();
        }

        return lastPaused;
    }

    @Override
    public final boolean isIdle() {
        return !isPlaying() && !isPaused();
    }

    /**
     * Pauses when playing, otherwise calls play(). Off the main thread the pause is posted through
     * PauseRunnable.
     */
    @Override
    public final void togglePlayback() {

        if (remoteClient == null || !hasSession()) return;
        if (isPlaying()) {
            if (!CoreUtils.isMainThread()) {
                new Handler(Looper.getMainLooper()).post(new PauseRunnable(this));
            } else remoteClient.o();
        } else play();
    }

    /**
     * -1 without a session. The long position is narrowed to int on return.
     */
    @Override
    public final int getPosition() {
        if (!hasSession()) {
            return -1;
        }
        if (!CoreUtils.isMainThread()) {
            // Query on the main thread and wait for the result
            positionHandler.done = false;
            positionHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteClient != null && hasSession()) {
                        streamPosition = remoteClient.f();
                    }
                    positionHandler.done = true;
                }
            });
            while (!positionHandler.done) {

            }
        } else if (remoteClient != null && hasSession()) {
            streamPosition = remoteClient.f();
        } else return -1;

        return (int) streamPosition;
    }

    /**
     * Unlike getPosition, there is no session check before the wait. Off the main thread with no
     * session, the last cached duration is returned instead of -1.
     */
    @Override
    public final int getDuration() {
        if (!CoreUtils.isMainThread()) {
            // Query on the main thread and wait for the result
            durationHandler.done = false;
            durationHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteClient != null && hasSession()) {
                        streamDuration = remoteClient.b();
                    }
                    durationHandler.done = true;
                }
            });
            while (!durationHandler.done) {

            }
        } else if (remoteClient != null && hasSession()) {
            streamDuration = remoteClient.b();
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

    /**
     * Before attach has set a context, no cast button is added.
     */
    @Override
    public final void setUpCastButton(Menu menu) {
        if (context == null) {
            return;
        }
        ed.a_2.a(context, menu);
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

    /**
     * A listener already present is not added again.
     */
    @Override
    public final void addAudioEventListener(AudioEventListener listener) {
        if (audioEventListeners.contains(listener)) {
            return;
        }
        audioEventListeners.add(listener);
    }

    @Override
    public final void setSessionGuid(String sessionGuid) {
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
    public final void W(final ed.g_2 session, final boolean wasSuspended) {
        onSessionConnected((ed.c_2) session);
    }

    @Override
    public final void t(final ed.g_2 session, final String s) {
    }

    @Override
    public final void g(final ed.g_2 session, final int error) {
    }

    @Override
    public final void y(final ed.g_2 session) {
    }

    @Override
    public final void G(final ed.g_2 session, final String s) {

        onSessionConnected((ed.c_2) session);

        sessionClaimed = true;
    }

    /**
     * V, q and M all tear down through onSessionEnded. f below reports STOPPED but leaves
     * castSession and connected as they are.
     */
    @Override
    public final void V(final ed.g_2 session, final int error) {
        onSessionEnded();
    }

    @Override
    public final void q(final ed.g_2 session, final int error) {
        onSessionEnded();
    }

    @Override
    public final void M(final ed.g_2 session) {
        onSessionEnded();
    }

    @Override
    public final void f(final ed.g_2 session, final int error) {
        updatePlayerState(StreamingApplication.PlayerState.STOPPED, null, null);
    }

    @Override
    public final void endSession() {
        if (castContext == null) return;
        castContext.b().b(false);
    }

    @Override
    public final void resetSession(){

        renewSession();
    }

    /**
     * Clears the session but leaves remoteClient set. Commands still check hasSession(), so they
     * stop acting. Media session playback returns to the local music stream, so volume keys
     * control the device again.
     */
    public final void onSessionEnded() {
        castSession = null;

        connected = false;

        MediaSessionCompat mediaSession
                = MediaSessionHolder.getInstance(
                        MainApplication.instance).mediaSession;
        if (mediaSession != null)
        {
            MediaSessionCompat.c_2 sessionImpl
                    = mediaSession.a;

            sessionImpl.a.setPlaybackToLocal(
                    new AudioAttributes.Builder()
                            .setLegacyStreamType(
                                    AudioManager.STREAM_MUSIC).build());
        }

        updatePlayerState(StreamingApplication.PlayerState.STOPPED, null, null);

        setChanged();
        notifyObservers(ConnectionState.DISCONNECTED);
    }

    /**
     * Route choice is the route remembered by routeCallback, falling back to the router's h()
     * route. That route backs the remote volume provider given to the media session.
     */
    public final void onSessionConnected(final ed.c_2 session) {
        castSession = session;

        connected = true;

        androidx.mediarouter.media.i_2.h_2 route = selectedRoute;
        if (route == null && mediaRouter != null)
            route = androidx.mediarouter.media.i_2.h();

        if (route != null) {
            MediaSessionHolder holder = MediaSessionHolder.getInstance(MainApplication.instance);
            u2.f_2 volumeProvider = new RemoteVolumeProvider(route);
            MediaSessionCompat mediaSession = holder.mediaSession;
            if (mediaSession != null) {
                mediaSession.a.a.setPlaybackToRemote(volumeProvider.a());
            }
        }

        // The remote callback is rebound from the old client to this session's client, so only one
        // client reports to it.
        if (session != null) {
            if (this.remoteClient != null) {
                pd.i_2.e("Must be called from the main thread.");
                if (this.remoteMediaCallback != null) {
                    this.remoteClient.h.remove(this.remoteMediaCallback);
                }
            }
            this.remoteClient = session.j();
            if (this.remoteClient != null) {
                pd.i_2.e("Must be called from the main thread.");
                if (this.remoteMediaCallback != null) {
                    this.remoteClient.h.add(this.remoteMediaCallback);
                }
            }
        }

        // The metadata listener is registered only when a non-empty namespace is set, and again on
        // each new session.
        if (metadataNamespace != null && !metadataNamespace.isEmpty()) {
            pd.i_2.e("Must be called from the main thread.");
            c0_2 channel = session.h;
            if (channel != null) {
                channel.k(metadataNamespace, metadataListener);
            }
        }

        setChanged();
        notifyObservers(ConnectionState.CONNECTED);
    }

}

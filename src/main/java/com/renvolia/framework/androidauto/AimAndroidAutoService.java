/*
 * Connects the app's shared player, reached through MainApplication.instance, to a car media
 * browser client. It hands out a browse root, fills directories from subclass hooks, and turns
 * media-session commands (play, pause, stop, skip, search) into live-stream or on-demand calls on
 * the application. The session callback, the audio-focus listener and the player listener all
 * share playbackState, queueState and queueIndex, and most paths end in updatePlaybackState, which
 * publishes them as a PlaybackStateCompat. Browse requests that arrive before the framework is
 * ready are detached and held until appInitialised flushes them. Binding installs this class's
 * session callback, and unbinding hands it back to the session holder.
 */
package com.renvolia.framework.androidauto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import logging.DebugLog;
import logging.Logger;
import android.util.Pair;
import analytics.PlayerEngine;
import metadata.MetadataFactory;
import tts.SpeakTask;
import tts.TextToSpeechManager;
import util.MediaSessionHolder;

import app.player.AutoListener;
import app.player.UrlCallback;

import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;
import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses supply the directory contents, the title and art text, and the play actions through
 * the abstract hooks, while this class owns the session wiring and the playback state.
 */
@TargetApi(21)
public abstract class AimAndroidAutoService<LIVE, OD> extends MediaBrowserServiceCompat
        implements Observer, AutoListener, UrlCallback, MainApplication.FrameworkListener {

    /**
     * Passed with frameworkFlags to application.initialise in initialiseFramework; nothing in this
     * class assigns either one.
     */
    public String frameworkName;
    public int frameworkFlags;
    /**
     * The most recent browse request; a non-null pendingResult is a detached result that still
     * needs sendResult.
     */
    public String parentId;
    public MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> pendingResult;
    public MainApplication application;
    /**
     * True until the first onAppStart, which decides whether a warm start stops playback.
     */
    public boolean firstLaunch = true;
    /**
     * Created in onCreate and released by relaxResources when held.
     */
    public WifiManager.WifiLock wifiLock;
    /**
     * Items and playlist id are replaced wholesale by preLoadQueue, and items may be null.
     */
    public QueueUtils.QueueState queueState = new QueueUtils.QueueState();
    public AudioManager audioManager;

    /**
     * pausedForFocus is set on a duck loss and resumeAfterFocus on a handled full loss; a focus
     * gain acts on them and then clears both.
     */
    public boolean pausedForFocus;
    public boolean resumeAfterFocus;

    /**
     * Holds a PlaybackStateCompat STATE_* constant, which only reaches clients when
     * updatePlaybackState runs.
     */
    public int playbackState;
    /**
     * Not kept in range when the queue is replaced, so every read first checks it with
     * QueueUtils.isValidIndex or against the queue size.
     */
    public int queueIndex;

    /**
     * Set by onGetRoot so that onDestroy only tears down playback for a service that handed out a
     * root.
     */
    public boolean rootActive;
    /**
     * Caller identity from the last onGetRoot, checked in onUnbind before playback is stopped.
     */
    public String clientPackageName;
    public int clientUid;
    /**
     * Replaced on each onGetRoot; onUnbind runs its access check only once this is non-null.
     */
    public androidx.activity.i_2 dispatcher;

    /**
     * Keyed by media id; when it is null, getCurrentContentMetaData returns null and no metadata
     * is built.
     */
    public HashMap<String, MediaMetadataCompat> metadataCache;

    // Despite the name, this is stamped on focus gain or a granted focus request and reset to 0
    // once a loss has been handled.
    private long lastFocusLostMillis = 0;

    /**
     * Registered by playRequestFromQueue's focus request and abandoned in onUnbind.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public final void onAudioFocusChange(final int focusChange) {
            switch (focusChange) {

                // Example: after a duck, pausedForFocus is true, so the gain calls resumePlayback;
                // after a handled full loss, only resumeAfterFocus is true, so on-demand resumes
                // if an item exists and live streaming restarts otherwise.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (application.isPlaying() || application.isOnDemand()) {
                        playbackState = PlaybackStateCompat.STATE_PLAYING;
                    }

                    if (pausedForFocus) {
                        application.resumePlayback();
                    } else if (resumeAfterFocus) {
                        if (application.onDemandItem != null) {
                            application.resumeOnDemand();
                        } else {
                            application.startStreaming();
                        }
                    }
                    resumeAfterFocus = false;
                    pausedForFocus = false;
                    // Stamping the gain time starts the one-second window that the loss case below
                    // waits out.
                    lastFocusLostMillis = System.currentTimeMillis();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // A loss is acted on only when the stamp is set and more than 1000 ms old.
                    // Example: focus granted at t=5000, loss at t=5600 gives 600, so it is
                    // ignored; loss at t=6200 gives 1200, so it is handled. Resetting the stamp to
                    // 0 makes later losses ignored until the next gain or grant.
                    if ( System.currentTimeMillis() - lastFocusLostMillis > 1000 && lastFocusLostMillis > 0) {
                        // While buffering, the loss is dropped entirely, and resumeAfterFocus is
                        // not set.
                        if (playbackState != PlaybackStateCompat.STATE_BUFFERING) {
                            application.stopStreaming();
                            if (application.isOnDemand() && application.isPaused() == false && application.isLoading() == false) {
                                if (application.onDemandItem != null) {
                                    application.resumeOnDemand();
                                }
                            }

                            playbackState = PlaybackStateCompat.STATE_STOPPED;
                            resumeAfterFocus = true;
                            lastFocusLostMillis = 0;
                        }
                    }
                    break;

                // Ducking pauses whichever binder is active with no timing check, and marks
                // pausedForFocus so the next gain calls resumePlayback rather than a restart.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (application.isPlaying()) {
                        StreamingServiceBinder streamingBinder = application.streamingBinder;
                        if (streamingBinder != null) {
                            streamingBinder.pause();
                        }
                    } else if (application.isOnDemand()) {
                        OnDemandServiceBinder onDemandBinder = application.onDemandBinder;
                        if (onDemandBinder != null) {
                            onDemandBinder.pause();
                        }
                    }
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                    pausedForFocus = true;
                    lastFocusLostMillis = 0;
                    break;
            }

            // Runs for every focus change, including losses that were ignored, so clients always
            // see the current state.
            updatePlaybackState();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("Android Auto : onCreate");
        application = MainApplication.instance;

        // Without the application instance, the wifi lock, audio manager, session extras and
        // text-to-speech setup are all skipped.
        if (application == null)
            return;

        final WifiManager wifiManager =
                (WifiManager) application.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MusicDemo_lock");
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // These car-media extras make the client keep the skip next and skip previous slots in its
        // layout, even when getAvailableActions omits those actions.
        Bundle extras = new Bundle();

        extras.putBoolean(
                "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT",
                true);

        extras.putBoolean(
                "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS",
                true);

        MediaSessionCompat extrasSession = MediaSessionHolder.getInstance(MainApplication.instance).mediaSession;
        if (extrasSession != null) {
            extrasSession.setExtras(extras);
        }

        // Publishes the initial state to the shared session before any client binds.
        updatePlaybackState();

        TextToSpeechManager ttsManager = TextToSpeechManager.getInstance();
        TtsInitListener initListener = new TtsInitListener();
        Logger.info("Android Auto : getLocale");
        Locale locale = Locale.getDefault();
        // The callback and locale are set before the engine is built with the manager as its init
        // listener, so both are in place when initialisation reports back.
        ttsManager.initCallback = initListener;
        ttsManager.locale = locale;
        ttsManager.textToSpeech = new TextToSpeech(application, ttsManager);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Logger.info("Android Auto : onBind");
        // While a client is bound, the binders' keepAlive flags and the cast service's use of the
        // session are turned off; onUnbind turns all three back on.
        StreamingServiceBinder.keepAlive = false;
        OnDemandServiceBinder.keepAlive = false;
        AimChromecastService.useMediaSession = false;

        MediaSessionCompat mediaSession = MediaSessionHolder.getInstance(MainApplication.instance).mediaSession;
        MediaSessionCompat.Token token = mediaSession == null ? null : mediaSession.getSessionToken();
        // A null token is passed through when the holder has no session yet.
        super.setSessionToken(token);

        MediaSessionHolder sessionHolder = MediaSessionHolder.getInstance(MainApplication.instance);
        // A new callback is installed on every bind so the session's transport controls reach
        // MediaSessionCallback.
        MediaSessionCallback mediaSessionCallback = new MediaSessionCallback();
        MediaSessionCompat callbackSession = sessionHolder.mediaSession;
        if (callbackSession != null) {
            callbackSession.setCallback(mediaSessionCallback, null);
        }
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("Android Auto : unBind");
        if (dispatcher != null) {
            final String pkg = clientPackageName;
            final int uid = clientUid;
            // Access is granted to uid 1000 (the system uid), to this process's uid, to this app's
            // own package, or to the projection client package named here; only then is playback
            // stopped.
            final boolean hasAccess = 1000 == uid || Process.myUid() == uid || getApplicationContext().getPackageName().equals(pkg) || pkg.equals("com.google.android.projection.gearhead");

            if (hasAccess) { // client has access
                handleStopRequest();
            }

        }

        StreamingServiceBinder.keepAlive = true;
        OnDemandServiceBinder.keepAlive = true;
        AimChromecastService.useMediaSession = true;
        MediaSessionHolder sessionHolder = MediaSessionHolder.getInstance(MainApplication.instance);
        MediaSessionHolder callbackHolder = MediaSessionHolder.getInstance(MainApplication.instance);
        MediaSessionCompat mediaSession = sessionHolder.mediaSession;
        // The holder itself becomes the session callback again, undoing the swap made in onBind.
        if (mediaSession != null) {
            mediaSession.setCallback(callbackHolder, null);
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        // Cleared here and set again by appInitialised.
        MainApplication.instance.autoConnected = false;
        return super.onUnbind(intent);
    }

    @Override
    public final void onDestroy() {
        Logger.info("Android Auto : onDestroy");
        super.onDestroy();
        // Playback is only stopped and resources only released when a root was handed out.
        if (rootActive) {
            if (application.isPlaying())
                application.stopStreaming();

            if (application.isOnDemand())
                application.stopOnDemand();

            relaxResources();
        }
        rootActive = false;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        Logger.info("Android Auto : onTaskRemoved");
        if (application != null) {
            // Clearing initialised lets the next onGetRoot take the cold path, as long as the
            // subclass framework is also uninitialised and the app is not initialising.
            application.initialised = false;
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Gates both onLoadChildren and the cold-start choice in onGetRoot.
     */
    public abstract boolean isFrameworkInitialised();

    /**
     * When first is true, the directory is not ready and the result is detached and held; when it
     * is false, second is sent; a null pair sends an empty list.
     */
    public abstract Pair<Boolean, List<MediaBrowserCompat.MediaItem>> getDirectoryContents(String parentId);

    /**
     * Used only when an on-demand item is still loading in playRequestFromQueue; the default of 0
     * seeks to the start.
     */
    public int getResumePosition(OnDemandItem odItem) {
        return 0;
    }

    /**
     * Called from the session callback after a paused state has been reset to stopped.
     */
    public abstract void onPlayFromMediaId(Bundle extras, String mediaId);

    /**
     * Called inside updatePlaybackState after its values are captured, so a change to
     * playbackState made here is not in the state being published.
     */
    public abstract void onPlaybackStateChanged();

    /**
     * The title and art hooks feed getCurrentMetadata; a null title or art falls back to the
     * cached track's value.
     */
    public abstract Pair<String, String> getLiveTitleAndArtist();

    public abstract String getLiveAlbumArt();

    public abstract Pair<String, String> getOnDemandTitleAndArtist();

    public abstract String getOnDemandAlbumArt();

    /**
     * Called once initialisation reports success, and also by a cold start when the app is already
     * initialised or initialising.
     */
    public abstract void onFrameworkReady();

    /**
     * Receives only the content-id part of a queue item's media id.
     */
    public abstract void playMediaItem(String mediaId);

    @Override
    public final MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        Logger.info("Android Auto : onGetRoot(clientPackageName: " + clientPackageName + " ,clientUid: " + clientUid + ", Bundle rootHints)");

        this.clientPackageName = clientPackageName;
        this.clientUid = clientUid;

        dispatcher = new androidx.activity.i_2();

        application = MainApplication.instance;

        // Example: the first connection to a fresh process takes COLD with firstLaunch true; a
        // later connection takes WARM with firstLaunch false, which does nothing in onAppStart.
        if (!isFrameworkInitialised() && !application.initialised && !application.initialising){
            onAppStart(StartType.COLD, firstLaunch);
            firstLaunch = false;
        }
        else{
            onAppStart(StartType.WARM, firstLaunch);
        }

        if ("com.google.android.projection.gearhead".equals(clientPackageName)) {

        } else {

        }
        rootActive = true;
        // The root id is the parentId of the client's first onLoadChildren.
        return new MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null);
    }

    @Override
    public final void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.info("Android Auto : onLoadChildren(" + parentId + ")");
        // The request is recorded before the readiness check, so a result detached here is held
        // for executePendingOperations.
        this.parentId = parentId;
        this.pendingResult = result;
        if (isFrameworkInitialised()) {
            loadDirectory(parentId, this.pendingResult);
        } else {
            result.detach();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Logger.info("Android Auto : update");
    }

    @Override
    public final void onFrameworkInitialised(MainApplication.InitStatus initStatus) {
        Logger.info("Android Auto : onFrameworkInitialised " + initStatus);
        // Statuses other than STATUS_INITIALISED are only logged.
        switch (initStatus) {
            case STATUS_INITIALISED:
                Logger.info("FRAMEWORK_INITIALISED");
                onFrameworkReady();
                break;
        }
    }

    public final void executePendingOperations() {
        Logger.info("Android Auto : executePendingOperations()");
        // Does nothing unless a request is still held. The held result is cleared before
        // loadDirectory, which holds it again if the directory is still not ready.
        if (parentId != null && pendingResult != null) {
            DebugLog.write(new StringBuilder("executePendingOperations: parentId: "), parentId);
            MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result = pendingResult;

            // set no more pending results
            pendingResult = null;
            loadDirectory(parentId, result);
        }
    }

    public void initialiseFramework() {
        Logger.info("Android Auto : initialiseFramework");
        application.initialise(frameworkFlags, frameworkName);
        // Registering as listener is what later delivers onFrameworkInitialised and therefore
        // onFrameworkReady.
        application.addListener(this);
    }

    public final void onAppStart(StartType startType, Boolean firstLaunch) {

        Logger.info("Android Auto : onAppStart(" + startType + "," + firstLaunch + ")");

        // The field is cleared on every call; the parameter keeps the caller's earlier value for
        // the WARM branch.
        this.firstLaunch = false;

        switch (startType) {
            case COLD:
                // An app that is still initialising goes straight to onFrameworkReady, without
                // waiting for initialisation to finish.
                if (application.initialised || application.initialising) {
                    onFrameworkReady();
                } else {
                    initialiseFramework();
                }
                break;

            case WARM:
                // Only the first warm start stops both kinds of playback and runs appInitialised;
                // later warm starts leave everything as it is.
                if (firstLaunch) {
                    application.stopStreaming();
                    application.stopOnDemand();
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                    appInitialised();
                }
                break;
        }
    }

    public final void appInitialised() {
        Logger.info("Android Auto : appInitialised");
        // Held browse requests are flushed first, and the queue is cleared before metadata is
        // looked up, so the state is published as stopped with an empty queue.
        executePendingOperations();
        MainApplication.instance.autoConnected = true;
        playbackState = PlaybackStateCompat.STATE_STOPPED;
        preLoadQueue(null, null);
        publishMetadata(getCurrentMetadata());
        updatePlaybackState();
    }

    public final void loadDirectory(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {

        Logger.info("Android Auto : loadDirectory(" + parentId + ")");

        Pair<Boolean, List<MediaBrowserCompat.MediaItem>> details = getDirectoryContents(parentId);

        if (details != null) {
            // MediaBrowserServiceCompat.Result throws IllegalStateException when it has already
            // been detached or sent; that is caught here so a repeated request cannot crash the
            // service.
            if (details.first) {
                this.parentId = parentId;
                pendingResult = result;
                try {
                    result.detach();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logger.info("SEND_RESULT");
                    result.sendResult(details.second);
                    // Runs only after a successful send, and subclasses may override it.
                    releaseDirectory(parentId);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<MediaBrowserCompat.MediaItem>();
                Logger.info("SEND_RESULT");
                result.sendResult(mediaItems);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseDirectory(String parentId) {
        if (application != null) {
            PlayerEngine playerEngine = application.playerEngine;
            if (playerEngine != null) {
            }
        }
    }

    public final void handleStopRequest() {
        Logger.info("Android Auto : handleStopRequest");
        // The on-demand item picks which player stops; clearing it afterwards makes later state
        // and metadata treat playback as live.
        if (application.onDemandItem != null) {
            application.stopOnDemand();
        } else {
            application.stopStreaming();
        }
        application.onDemandItem = null;
        playbackState = PlaybackStateCompat.STATE_STOPPED;

        relaxResources();
        updatePlaybackState();
    }

    // update the current play state
    public final void updatePlaybackState() {

        Logger.info("Android Auto : updatePlaybackState, setting session playback state to " + playbackState);

        // set the current position on current OnDemand; -1 for LIVE
        final long currentPosition = (application.onDemandItem != null
                ? application.getPosition()
                : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN);

        // set up custom actions
        final List<PlaybackStateCompat.CustomAction> customActions =
                new ArrayList<PlaybackStateCompat.CustomAction>();

        // All published values are captured before the subclass hook runs.
        final int state = playbackState;
        final long updateTime = SystemClock.elapsedRealtime();
        final List<MediaSessionCompat.QueueItem> queue = queueState.items;
        // Falls back to UNKNOWN_ID when queueIndex is outside the current queue.
        final long activeQueueItemId = (QueueUtils.isValidIndex(queueState.items, queueIndex)
                ? queue.get(queueIndex).getQueueId()
                : MediaSessionCompat.QueueItem.UNKNOWN_ID);
        final long actions = getAvailableActions();

        onPlaybackStateChanged();

        // set the playback state
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setState(state, currentPosition, 1.0F, updateTime)
                .setBufferedPosition(6000L)
                .setActions(actions)
                .setActiveQueueItemId(activeQueueItemId);
        for (PlaybackStateCompat.CustomAction customAction : customActions) {
            stateBuilder.addCustomAction(customAction);
        }
        MediaSessionHolder.getInstance(MainApplication.instance).setPlaybackState(stateBuilder.build());
    }

    private long getAvailableActions() {
        Logger.info("Android Auto : getAvailableActions");
        // Example: live and playing, a three-item queue, index 0 gives STOP, FAST_FORWARD, REWIND,
        // PLAY_FROM_MEDIA_ID, PLAY_FROM_SEARCH and SKIP_TO_NEXT; at index 2, SKIP_TO_PREVIOUS
        // replaces SKIP_TO_NEXT.
        long actions = PlaybackStateCompat.ACTION_PLAY;

        // ACTION_PLAY stays in the mask unless playback is active, where STOP (live) or PAUSE
        // (on-demand) replaces it.
        if (application.onDemandItem == null) { // LIVE
            if (playbackState == PlaybackStateCompat.STATE_PLAYING
                    || playbackState == PlaybackStateCompat.STATE_BUFFERING) {
                actions = PlaybackStateCompat.ACTION_STOP;
            }
            actions |= PlaybackStateCompat.ACTION_FAST_FORWARD |
                    PlaybackStateCompat.ACTION_REWIND;

        } else { // OD
            if (playbackState == PlaybackStateCompat.STATE_PLAYING
                    || playbackState == PlaybackStateCompat.STATE_BUFFERING
                    ) {
                actions = PlaybackStateCompat.ACTION_PAUSE;
            }
        }

        actions |= PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;

        List<MediaSessionCompat.QueueItem> queue = queueState.items;

        if (queue != null && !queue.isEmpty()) {
            if (queueIndex > 0) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            }
            if (queueIndex < queue.size() - 1) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }
        }
        return actions;
    }

    /**
     * Installed on the shared session in onBind and removed in onUnbind.
     */
    public final class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public final void onPlay() {
            Logger.info("Android Auto : play");

            // Play does nothing with a null or empty queue, while a stream is playing, or while
            // on-demand content is playing unpaused.
            if (queueState.items != null && !queueState.items.isEmpty()) {
                if (!application.isPlaying()
                        && (!application.isOnDemand()
                        || application.isPaused())) {
                    handlePlayPauseRequest();
                }
            }
        }

        @Override
        public final void onSkipToQueueItem(long queueId) {
            Logger.info("Android Auto : skipToItemInQueue " + queueId);
            if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
            }
            List<MediaSessionCompat.QueueItem> queue = queueState.items;
            if (queue == null || queue.isEmpty()) {
                return;
            }
            // Linear search for the queue id; an unknown id falls back to the first item. Example:
            // with ids 10, 11 and 12, id 11 gives index 1 and id 99 gives index 0.
            queueIndex = -1;
            int index = 0;
            for (MediaSessionCompat.QueueItem item : queue) {
                if (queueId == item.getQueueId()) {
                    queueIndex = index;
                    break;
                }
                index++;
            }

            if (queueIndex < 0) {
                queueIndex = 0;
            }

            String mediaId = queue.get(queueIndex).getDescription().getMediaId();

            if (mediaId != null) {
                // Media ids are split on a literal pipe into content id and URL, and anything that
                // does not give exactly two parts plays nothing. Example: "abc|stream" plays
                // "abc", while "abc|" splits to one part because split drops trailing empty
                // strings.
                String[] parts = mediaId.split("\\|");
                if (parts.length == 2) {
                    String contentId = parts[0];
                    String contentURL = parts[1];
                    playMediaItem(contentId);
                }
            }
        }

        @Override
        public final void onCustomAction(String action, Bundle extras) {
            Logger.info("Android Auto : customAction " + action);
        }

        @Override
        public final void onPlayFromMediaId(String mediaId, Bundle extras) {

            Logger.info("Android Auto : playFromMediaId mediaId: " + mediaId + "  extras= " + extras);
            // Moving paused to stopped keeps a new item from appearing paused.
            if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
            }
            AimAndroidAutoService.this.onPlayFromMediaId(extras, mediaId);
        }

        @Override
        public final void onPause() {
            Logger.info("Android Auto : pause");

            // Pause goes through handlePlayPauseRequest whenever a stream or on-demand content is
            // active.
            if (application.isPlaying()
                    || application.isOnDemand()) {
                handlePlayPauseRequest();
            }
        }

        @Override
        public final void onStop() {
            handleStopRequest();
        }

        @Override
        public final void onSkipToNext() {
            Logger.info("Android Auto : skipToNext");

            // Next wraps at the end: index 2 in a three-item queue becomes 3 and then 0. A null
            // queue skips the wrap, so the validity check decides and usually stops playback.
            queueIndex += 1;
            List<MediaSessionCompat.QueueItem> queue = queueState.items;
            if (queue != null) {
                if (queueIndex >= queue.size()) {
                    queueIndex = 0;
                }
            }
            if (QueueUtils.isValidIndex(queueState.items, queueIndex)) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                if (queue != null && !queue.isEmpty()) {
                    String mediaId = queue.get(queueIndex).getDescription().getMediaId();
                    if (mediaId != null) {
                        String[] parts = mediaId.split("\\|");
                        if (parts.length == 2) {
                            String contentId = parts[0];
                            String contentURL = parts[1];
                            playMediaItem(contentId);
                        }
                    }
                }

            } else {
                Logger.warn("skipToNext: cannot skip to next. next Index=" +
                        queueIndex + " queue length=" +
                        (queue == null ? "null" : queue.size()));
                handleStopRequest();
            }
        }

        @Override
        public final void onSkipToPrevious() {
            Logger.info("Android Auto : skipToPrevious");
            // Previous clamps at 0 instead of wrapping, so at index 0 it replays the first item.
            queueIndex -= 1;
            List<MediaSessionCompat.QueueItem> queue = queueState.items;
            if (queue != null) {
                if (queueIndex < 0) {
                    queueIndex = 0;
                }
            }
            if (QueueUtils.isValidIndex(queueState.items, queueIndex)) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                if (queue != null && !queue.isEmpty()) {
                    String mediaId = queue.get(queueIndex).getDescription().getMediaId();
                    if (mediaId != null) {
                        String[] parts = mediaId.split("\\|");
                        if (parts.length == 2) {
                            String contentId = parts[0];
                            String contentURL = parts[1];
                            playMediaItem(contentId);
                        }
                    }
                }

            } else {
                Logger.warn("skipToPrevious: cannot skip to previous. previous Index=" +
                        queueIndex + " queue length=" +
                        (queue == null ? "null" : queue.size()));
                handleStopRequest();
            }
        }

        @Override
        public final void onPlayFromSearch(String query, Bundle extras) {
            // Search is not handled here; it always speaks the no-results message.
            notifyNoResults(query);
        }
    }

    /**
     * Replaces the queue outright without touching queueIndex, so the index is rechecked on every
     * use.
     */
    public void preLoadQueue(final String playlistId, final ArrayList queueMedia){
        Logger.info("Android Auto : preLoadQueue " + playlistId);
        QueueUtils.QueueState queueState = this.queueState;
        queueState.items = queueMedia;
        queueState.playlistId = playlistId;
    }

    // handle a resume/pause request
    public final void handlePlayPauseRequest() {
        Logger.info("Android Auto : handlePlayPauseRequest");

        // Active playback or paused on-demand content goes to handlePauseResumeRequest; anything
        // else starts playback from the queue.
        if (application.isPlaying()
                || (application.isOnDemand() && !application.isPaused())) {
            handlePauseResumeRequest();
        } else if (application.onDemandItem != null && application.isPaused()) {
            handlePauseResumeRequest();
        } else {
            playRequestFromQueue();
        }
    }

    // handle a request to play a queue position
    public final void playRequestFromQueue() {

        Logger.info("Android Auto : playRequestFromQueue");

        // Does nothing when a live stream is already playing and no on-demand item is set.
        if (application.onDemandItem != null || !application.isPlaying()) {

            application.stopStreaming();
            application.stopOnDemand();

            // A granted request stamps the time, so focus losses from one second later on are
            // acted on.
            if (audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                lastFocusLostMillis = System.currentTimeMillis();
            }

            // A loading on-demand item seeks to its resume position, one already loaded is
            // resumed, and with no item a live stream starts.
            if (application.onDemandItem != null) {
                if (application.isLoading()) {
                    application.seekTo(getResumePosition(application.onDemandItem));
                } else {
                    application.resumeOnDemand();
                }
            } else if (!application.isPlaying()) {
                application.startStreaming();
            }

            // Stays buffering until the player reports through setState.
            playbackState = PlaybackStateCompat.STATE_BUFFERING;

            StreamingApplication streamingApplication = application;
            OnDemandServiceBinder onDemandBinder = streamingApplication.onDemandBinder;
            // Becoming the on-demand listener and the streaming client routes player callbacks to
            // setState here; relaxResources undoes both.
            if (onDemandBinder != null) {
                onDemandBinder.listener = AimAndroidAutoService.this;
            }

            StreamingServiceBinder streamingBinder = streamingApplication.streamingBinder;
            if (streamingBinder != null) {
                streamingBinder.setClient(AimAndroidAutoService.this);
            }

            publishMetadata(getCurrentMetadata());

            updatePlaybackState();
        }
    }

    public final void handlePauseResumeRequest() {
        Logger.info("Android Auto : handlePauseResumeRequest");

        // For on-demand content the state becomes PAUSED when isOnDemand is true and PLAYING
        // otherwise, and resumeOnDemand is called in both cases. For live, a pause is a full stop
        // that also releases resources.
        if (application.onDemandItem != null) {
            playbackState = application.isOnDemand()
                    ? PlaybackStateCompat.STATE_PAUSED
                    : PlaybackStateCompat.STATE_PLAYING;
            application.resumeOnDemand();
        } else {
            application.stopStreaming();
            relaxResources();
            playbackState = PlaybackStateCompat.STATE_STOPPED;
        }

        updatePlaybackState();
    }

    public final void relaxResources() {
        Logger.info("Android Auto : relax resources");
        // Hands the streaming client back to the application and detaches the on-demand listener,
        // ending the routing set up by playRequestFromQueue.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }

        StreamingApplication streamingApplication = application;
        OnDemandServiceBinder onDemandBinder = streamingApplication.onDemandBinder;
        if (onDemandBinder != null) {
            onDemandBinder.listener = null;
        }
        StreamingServiceBinder streamingBinder = streamingApplication.streamingBinder;
        if (streamingBinder != null) {
            streamingBinder.setClient(streamingApplication);
        }
    }

    public void notifyNoResults(String query) {
        speak("No results found for " + query);
    }

    public final void speak(String text) {
        Logger.info("Android Auto : speak " + text);
        // A null text returns before playback is paused; otherwise active playback is paused first
        // so speech is not mixed with it.
        if (text == null)
            return;

        if (application.isPlaying()) {
            StreamingServiceBinder streamingBinder = application.streamingBinder;
            if (streamingBinder != null) {
                streamingBinder.pause();
            }
        } else if (application.isOnDemand()){
            OnDemandServiceBinder onDemandBinder = application.onDemandBinder;
            if (onDemandBinder != null) {
                onDemandBinder.pause();
            }
        }

        TextToSpeechManager.getInstance();
        TextToSpeechManager.TtsListener listener = new TextToSpeechManager.TtsListener() {};
        Logger.info("Android Auto : getLocale");
        Locale locale = Locale.getDefault();
        // Speech is posted to the main looper, so it runs on the main thread whichever thread
        // calls speak.
        new Handler(Looper.getMainLooper()).post(new SpeakTask(text, listener, locale));
    }

    @Override
    public final void setPlaylistId(int playListId) {
        Logger.info("Android Auto : setPlaylistId " + playListId);
    }

    @Override
    public final void setError(String error) {
        Logger.info("Android Auto : setError " + error);
    }

    @Override
    public final void setState(StreamingApplication.PlayerState state) {
        Logger.info("Android Auto : setState " + state);
        // Error and unknown states map to STOPPED for live and PAUSED for on-demand, which keeps
        // an on-demand item resumable.
        switch (state){
            case PLAYING:
                playbackState = PlaybackStateCompat.STATE_PLAYING;
                break;
            case STOPPED:
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                break;
            case PAUSED:
                playbackState = PlaybackStateCompat.STATE_PAUSED;
                break;
            case BUFFERING:
                playbackState = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case ERROR:
                if (application.onDemandItem == null) {
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                } else {
                    playbackState = PlaybackStateCompat.STATE_PAUSED;
                }
                break;
            default:
                if (application.onDemandItem == null) {
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                } else {
                    playbackState = PlaybackStateCompat.STATE_PAUSED;
                }
                break;
        }
        // Metadata is published before the state, so clients see the matching track when the new
        // state arrives.
        publishMetadata(getCurrentMetadata());
        updatePlaybackState();
    }

    @Override
    public final void setBufferPercent(int percent) {
        Logger.info("Android Auto : setBufferPercent " + percent);
    }

    @Override
    public final void setProgressPercent(int percent) {
        Logger.info("Android Auto : setProgressPercent " + percent);
    }

    @Override
    public final void onUrlDecorated(String decoratedUrl) {
        Logger.info("Android Auto : setMetaData " + decoratedUrl);
    }

    /**
     * A null argument leaves the metadata the session already has.
     */
    public static void publishMetadata(MediaMetadataCompat metadata){
        Logger.info("Android Auto : updateMediaMetaData");
        if (metadata == null){
            return;
        }

        MediaSessionCompat mediaSession = MediaSessionHolder.getInstance(MainApplication.instance).mediaSession;

        if (mediaSession != null) {
            mediaSession.setMetadata(metadata);
        }
    }

    public final MediaMetadataCompat getCurrentContentMetaData(final String contentId){
        Logger.info("Android Auto : getCurrentContentMetaData " + contentId);
        if (contentId == null)
            return null;

        // A missing cache or an unknown id both give null.
        if (metadataCache != null) {
            return metadataCache.get(contentId);
        }

        return null;
    }

    // build and validate MediaMetadataCompat
    public final MediaMetadataCompat getCurrentMetadata() {
        Logger.info("Android Auto : getCurrentMetadata");
        List<MediaSessionCompat.QueueItem> queue = queueState.items;

        // updatePlaybackState does not read metadata, so publishing the state here cannot loop
        // back into this method.
        if (!QueueUtils.isValidIndex(queueState.items, queueIndex)) {
            Logger.warn("Can't retrieve current metadata.");
            updatePlaybackState();
            return null;
        }

        String mediaId = queue.get(queueIndex).getDescription().getMediaId();

        if (mediaId == null)
            return null;

        // retrieve the MediaMetadataCompat for this contentId
        MediaMetadataCompat track = getCurrentContentMetaData(mediaId);

        if (track == null)
            return null;

        String trackId = track.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

        // The cached entry must carry the same media id; a mismatch throws IllegalStateException
        // out to the caller.
        if (!mediaId.equals(trackId)) {
            throw new IllegalStateException("track ID (" + trackId + ") should match mediaId (" + mediaId + ")");
        }

        String title = null;
        String artist = null;
        String albumArt = null;
        long duration = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;

        // Only on-demand metadata gets a duration; live stays at PLAYBACK_POSITION_UNKNOWN.
        if (application.onDemandItem != null) { //OD
            Pair<String, String> titleAndArtist = getOnDemandTitleAndArtist();
            if(titleAndArtist != null) {
                title = titleAndArtist.first;
                artist = titleAndArtist.second;
            }
            duration = getODDuration();
            albumArt = getOnDemandAlbumArt();
        } else { //LIVE
            Pair<String, String> titleAndArtist = getLiveTitleAndArtist();
            if(titleAndArtist != null) {
                title = titleAndArtist.first;
                artist = titleAndArtist.second;
            }
            albumArt = getLiveAlbumArt();
        }

        // Title and art fall back to the cached track's values, but a null artist has no fallback.
        albumArt = albumArt == null ? track.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) : albumArt;
        title = title == null ? track.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : title;
        return MetadataFactory.build(trackId, artist, albumArt, title, duration);
    }

    private long getODDuration(){
        Logger.info("Android Auto : getODDuration");
        return  application.onDemandItem != null ? application.getDuration() : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
    }

    /**
     * Chosen in onGetRoot: COLD when nothing is initialised or initialising, WARM otherwise.
     */
    public enum StartType {
        WARM,
        COLD
    }

}

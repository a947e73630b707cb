package com.renvolia.framework.chromecast;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import app.chromecast.ChromecastPlayer;
import com.renvolia.framework.player.PlaybackNotifier;
import com.renvolia.framework.player.AudioEventListener;
import app.player.OnDemandDatabase;
import app.player.UrlDecorationCallback;
import app.player.UrlDecorator;
import app.sync.j_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Process-wide cast controller. It keeps the cast playlist, the live/on-demand mode and the
 * listeners; the remote commands themselves are made by the implementation (ChromecastPlayer).
 * Observers are told about {@link ConnectionState} changes.
 */
public abstract class AimChromecast extends java.util.Observable implements UrlDecorationCallback {

    /**
     * Cast availability and connection changes passed to observers.
     */
    public enum ConnectionState {
        CAST_DEVICES_PRESENT, NO_CAST_DEVICES_PRESENT, DETECTED, DISCONNECTED, CONNECTED
    }

    /**
     * A background job that a newer request can mark as cancelled.
     */
    public abstract static class CancellableRunnable implements Runnable {
        public volatile boolean cancelled = false;
    }

    /** Milliseconds moved by fastForward and rewind. */
    public static final int SKIP_MS = 30000;

    private static AimChromecast instance;

    public MainApplication application;
    public Context context;
    public OnDemandDatabase onDemandDatabase;
    public PlaybackNotifier.Options notifierOptions;
    public boolean castAvailable;
    public int status;
    public CancellableRunnable playlistTask;
    public String preRollUrl;
    public ArrayList<OnDemandItem> playlist = new ArrayList<>();
    public int playlistIndex;
    public boolean preRollPlaying;
    public MediaInfo deferredMedia;
    public JSONObject deferredCustomData;
    public boolean deferredAutoPlay;
    public int deferredPosition;
    public String sessionGuid = UUID.randomUUID().toString();
    public boolean sessionClaimed;
    public StreamingApplication.PlayerState playerState;
    public ArrayList<AudioEventListener> audioEventListeners = new ArrayList<>();
    public int onDemandTimeout;
    public int liveTimeout;
    public j_2 listener;
    public j_2 secondaryListener;
    public String metadataNamespace;
    public MediaRouter.RouteInfo selectedRoute;
    public String receiverAppId;
    public String userAgent;
    public String version;
    public String contentId;
    public String channelId;
    public boolean liveStream = true;
    public Class mainActivity;
    public Class playerActivity;
    public boolean playerActivityEnabled;
    public Class notificationActivity;
    public String notificationExtraKey;
    public Object notificationExtraValue;
    public boolean notificationActivityEnabled;
    public AimChromecastService.MediaBinder serviceBinder;

    /**
     * Holds the binder of AimChromecastService while it is bound.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof AimChromecastService.MediaBinder) {
                serviceBinder = (AimChromecastService.MediaBinder) binder;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }
    };

    /**
     * The one cast controller of the process, created on first use.
     */
    public static synchronized AimChromecast getInstance() {
        if (instance == null) {
            instance = new ChromecastPlayer();
        }
        return instance;
    }

    /** Same as {@link #getInstance()}. */
    public static AimChromecast h0() {
        return getInstance();
    }

    // -------------------------------------------------------------------------------------------
    // Implemented by the cast player
    // -------------------------------------------------------------------------------------------

    public abstract void attach(MainApplication application, String castReceiverAppId);

    public abstract void syncRemoteState();

    public abstract boolean hasActiveRemote();

    public abstract boolean isActive();

    public abstract boolean hasSession();

    public abstract int getStatus();

    public abstract void setUrlDecorator(UrlDecorator urlDecorator);

    public abstract int getPlayerState();

    public abstract void playMedia(MediaInfo info, boolean autoPlay, int position, JSONObject customData);

    public abstract boolean isConnected();

    public abstract void updatePlayerState(StreamingApplication.PlayerState aState, String aError, Bundle aMetadata);

    public abstract void playContent(String contentId);

    public abstract void load(String contentId);

    public abstract void setOnDemandTimeout();

    public abstract void setLiveTimeout();

    public abstract void play();

    public abstract void next();

    public abstract void previous();

    public abstract void stop();

    public abstract void seekTo(int aPosition);

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract boolean isPaused();

    public abstract boolean isIdle();

    public abstract void togglePlayback();

    public abstract int getPosition();

    public abstract int getDuration();

    public abstract void setUpCastButton(Menu menu);

    public abstract void removeAudioEventListener(AudioEventListener listener);

    public abstract void addAudioEventListener(AudioEventListener listener);

    public abstract void setSessionGuid(String sessionGuid);

    public abstract String getSessionGuid();

    public abstract void setSecondaryListener(j_2 secondaryListener);

    public abstract void setListener(j_2 listener);

    public abstract boolean isPlayingPreRoll();

    public abstract PlaybackNotifier.Options getNotifierOptions();

    public abstract void endSession();

    public abstract void resetSession();

    // -------------------------------------------------------------------------------------------
    // Shared behaviour
    // -------------------------------------------------------------------------------------------

    /** True once attach has been given an application. */
    public boolean isInitialised() {
        return application != null;
    }

    /** True while a cast context exists (see attach). */
    public boolean isAvailable() {
        return castAvailable;
    }

    /**
     * Stores the receiver id, user agent and version; the receiver id is the one attach falls
     * back to when it is given none.
     */
    public void configure(final String castReceiverAppId, final String aUserAgent, final String aVersion) {
        this.receiverAppId = castReceiverAppId;
        this.userAgent = aUserAgent;
        this.version = aVersion;
    }

    /** Screens register to receive the cast player's audio events. */
    public void register(final AudioEventListener activity) {
        addAudioEventListener(activity);
    }

    public void unregister(final AudioEventListener activity) {
        removeAudioEventListener(activity);
    }

    /** Same as {@link #addAudioEventListener}. */
    public void addListener(final AudioEventListener listener) {
        addAudioEventListener(listener);
    }

    /** Same as {@link #addAudioEventListener}. */
    public void X(final AudioEventListener listener) {
        addAudioEventListener(listener);
    }

    /** Same as {@link #removeAudioEventListener}. */
    public void Q(final AudioEventListener listener) {
        removeAudioEventListener(listener);
    }

    /** Adds the cast button to the menu's media route item. */
    public void addMediaRouteButton(final Menu menu) {
        setUpCastButton(menu);
    }

    /** Same as {@link #addMediaRouteButton}. */
    public void setUpMenu(final Menu menu) {
        setUpCastButton(menu);
    }

    public boolean isLiveStream() {
        return liveStream;
    }

    public boolean isLive() {
        return isLiveStream();
    }

    /** Only on-demand items can be seeked. */
    public boolean isSeekable() {
        return !isLiveStream();
    }

    public boolean canSeek() {
        return isSeekable();
    }

    /** Ready once cast is available and a session has a remote client. */
    public boolean isReady() {
        return isActive() && hasActiveRemote();
    }

    /** Pauses a playing on-demand item, or resumes a paused one. */
    public void pauseOnDemand() {
        togglePlayback();
    }

    public void fastForward() {
        if (!isSeekable()) return;
        final int duration = getDuration();
        int target = getPosition() + SKIP_MS;
        if (duration > 0 && target > duration) target = duration;
        seekTo(target);
    }

    public void rewind() {
        if (!isSeekable()) return;
        seekTo(Math.max(0, getPosition() - SKIP_MS));
    }

    /** Stops the remote media and ends the cast session. */
    public void close() {
        stop();
        endSession();
    }

    /** Re-reads the remote position, duration and state. */
    public void refresh() {
        syncRemoteState();
    }

    /** Drops a playlist task that a newer request has cancelled. */
    public void resetState() {
        if (playlistTask != null && playlistTask.cancelled) {
            playlistTask = null;
        }
    }

    /** Switches to live mode for the given stream. */
    public void setContentId(final String contentId) {
        this.contentId = contentId;
        this.liveStream = true;
    }

    public void setChannelId(final String channelId) {
        this.channelId = channelId;
    }

    public void setMainActivity(final Class activityClass) {
        this.mainActivity = activityClass;
    }

    public void setPlayerActivity(final Class activityClass, final boolean enabled) {
        this.playerActivity = activityClass;
        this.playerActivityEnabled = enabled;
    }

    public void setNotificationActivity(final Class activityClass, final String key, final Object value,
            final boolean enabled) {
        this.notificationActivity = activityClass;
        this.notificationExtraKey = key;
        this.notificationExtraValue = value;
        this.notificationActivityEnabled = enabled;
    }

    /** Replaces the playlist with these items and switches to on-demand mode. */
    public void setItems(final OnDemandItem[] aOnDemandItems) {
        setPlaylist(new ArrayList<>(Arrays.asList(aOnDemandItems)), 0);
    }

    public void setPlaylist(final ArrayList items, final int index) {
        this.playlist = items != null ? new ArrayList<OnDemandItem>(items) : new ArrayList<OnDemandItem>();
        this.playlistIndex = index;
        this.liveStream = false;
    }

    public void clearPlaylist() {
        playlist.clear();
        playlistIndex = 0;
    }

    /**
     * Casts the current playlist item from the given position. The item's title, description and
     * image become the media's metadata. Nothing happens when the index is outside the playlist.
     */
    public void startPlayback(final int position, final JSONObject customData) {
        final int index = preRollPlaying ? 0 : playlistIndex;
        if (playlist == null || index < 0 || index >= playlist.size()) return;
        final OnDemandItem item = playlist.get(index);
        final MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        if (item.title != null) metadata.putString(MediaMetadata.KEY_TITLE, item.title);
        if (item.description != null) metadata.putString(MediaMetadata.KEY_SUBTITLE, item.description);
        if (item.imageUrl != null) metadata.addImage(new WebImage(Uri.parse(item.imageUrl)));
        final String url = item.hqUrl != null ? item.hqUrl : item.lqUrl;
        final MediaInfo info = new MediaInfo.Builder(url)
                .setContentType(item.mimeType != null ? item.mimeType : "audio/mp3")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
        liveStream = false;
        playMedia(info, true, position, customData != null ? customData : new JSONObject());
    }

    /**
     * Casts a live stream from its URL, with the station's name and description as the media's
     * title and subtitle, and switches to live mode.
     */
    public void startLive(final String url, final String name, final String description) {
        setContentId(url);
        final MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        if (name != null) metadata.putString(MediaMetadata.KEY_TITLE, name);
        if (description != null) metadata.putString(MediaMetadata.KEY_SUBTITLE, description);
        final MediaInfo info = new MediaInfo.Builder(url)
                .setContentType("audio/mp3")
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setMetadata(metadata)
                .build();
        playMedia(info, true, 0, new JSONObject());
    }

    /** Moves to the next playlist item, if any, and casts it from the start. */
    public void nextInternal() {
        if (playlist == null || playlistIndex + 1 >= playlist.size()) return;
        playlistIndex++;
        startPlayback(0, new JSONObject());
    }

    /** Moves to the previous playlist item, if any, and casts it from the start. */
    public void previousInternal() {
        if (playlist == null || playlistIndex <= 0) return;
        playlistIndex--;
        startPlayback(0, new JSONObject());
    }

    /** The saved position of an on-demand URL, or null before attach or when none is saved. */
    public OnDemandInfo getOnDemandInfo(final String id) {
        if (onDemandDatabase == null) return null;
        return onDemandDatabase.getOnDemandInfo(id);
    }

    /** A new guid, so media loaded by another sender is told apart from ours again. */
    public void renewSession() {
        sessionGuid = UUID.randomUUID().toString();
        sessionClaimed = false;
    }

    /**
     * Maps a remote player state (MediaStatus.PLAYER_STATE_*) to a PlayerState and reports it when
     * it changed. When a pre-roll finishes, the media it held back is cast; when an on-demand item
     * finishes, the next playlist item follows.
     */
    public void updateRemotePlayerState(final int remoteState) {
        status = remoteState;
        final StreamingApplication.PlayerState state;
        switch (remoteState) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                state = StreamingApplication.PlayerState.PLAYING;
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                state = StreamingApplication.PlayerState.PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING:
                state = StreamingApplication.PlayerState.BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                state = playerState == StreamingApplication.PlayerState.PLAYING && !isLiveStream()
                        ? StreamingApplication.PlayerState.COMPLETE : StreamingApplication.PlayerState.IDLE;
                break;
            default:
                return;
        }
        if (state == playerState) return;
        playerState = state;
        updatePlayerState(state, null, null);

        if (state == StreamingApplication.PlayerState.COMPLETE) {
            if (preRollPlaying && deferredMedia != null) {
                preRollPlaying = false;
                final MediaInfo media = deferredMedia;
                deferredMedia = null;
                playMedia(media, deferredAutoPlay, deferredPosition,
                        deferredCustomData != null ? deferredCustomData : new JSONObject());
            } else {
                nextInternal();
            }
        }
    }

    @Override
    public void onUrlReady(final String url) {
        load(url);
    }

    @Override
    public void onUrlError(final String url) {
        updatePlayerState(StreamingApplication.PlayerState.ERROR, url, null);
    }
}

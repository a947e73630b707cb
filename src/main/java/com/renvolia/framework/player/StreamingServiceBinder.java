package com.renvolia.framework.player;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.bauermedia.key103.R;

import java.util.LinkedList;

import app.player.MetadataItem;
import app.player.PlayerReleaseThread;
import app.player.UrlDecorationCallback;
import app.player.UrlDecorator;

/**
 * Base of the live stream binders: stream URLs and their parameters, the notification, the queue of
 * stream titles, reconnects and the state reports to the client and the application.
 */
public abstract class StreamingServiceBinder extends Binder implements UrlDecorationCallback {
    public static final int NOTIFICATION_ID = 12345678;
    /** How long the stream may buffer before it is reconnected. */
    public static final long BUFFERING_TIMEOUT_MS = 20000L;
    public static final int MAX_RECONNECT_ATTEMPTS = 3;

    public static boolean keepAlive = false;

    public StreamingService service;
    public Context context;
    public StreamingApplication owner;
    public Service boundService;
    public PlaybackNotifier notifier;
    public int notificationIcon;
    public String notificationTitle, notificationText;
    public boolean notificationChanged = false;
    public Bitmap artwork;
    public boolean artworkLoaded = false, showArtwork = true;
    public String artworkUrl;
    public Thread connectThread;
    public final LinkedList<MetadataItem> metadataQueue = new LinkedList<>();
    public final Handler metadataHandler = new Handler(Looper.getMainLooper());
    /** Sends the oldest queued title as METADATA, then reschedules itself while titles remain. */
    public final Runnable metadataDispatcher = new Runnable() {
        @Override
        public void run() {
            MetadataItem item;
            synchronized (metadataQueue) {
                item = metadataQueue.poll();
            }
            if (item == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("metadata", item.text);
            bundle.putLong("timestamp", item.receivedAt);
            dispatchState(StreamingApplication.PlayerState.METADATA, bundle);
            if (!metadataQueue.isEmpty()) metadataHandler.post(this);
        }
    };
    /** Reconnects when buffering has lasted past BUFFERING_TIMEOUT_MS. */
    public final Runnable bufferingWatchdog = new Runnable() {
        @Override
        public void run() {
            if (bufferingStartedAt > 0 && System.currentTimeMillis() - bufferingStartedAt >= BUFFERING_TIMEOUT_MS && !paused) {
                reconnecting = true;
                reconnect();
            }
        }
    };
    public PlayerStateListener stateListener;
    public boolean paused = false;
    public boolean reconnecting = false;
    public int reconnectAttempts = 0;
    public long bufferingStartedAt = 0L;
    public String streamUrl, alternateStreamUrl;
    public boolean alternateDisabled = false;
    public String streamUrlKey, alternateUrlKey, activeUrlKey;
    public String urlParameters;
    public UrlDecorator urlDecorator;
    public MediaPlayer mediaPlayer;
    public String streamSource;
    public boolean active = false;
    public PowerManager.WakeLock wakeLock;

    public StreamingServiceBinder() {
    }

    public abstract void shutdown();

    public abstract AudioEvent.AudioType getAudioType();

    public abstract long getPosition();

    public abstract boolean isPlaying();

    public abstract void play(String url);

    public abstract void reconnect();

    /** Opens the decorated stream URL in the player. */
    public abstract void openStream(String url);

    /** The client told of each state: the application, or Android Auto while it drives playback. */
    public void setClient(PlayerStateListener client) {
        stateListener = client;
    }

    public void pause() {
        paused = true;
        stopBufferingWatchdog();
        if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.PAUSED);
        dispatchState(StreamingApplication.PlayerState.PAUSED, null);
        notificationChanged = true;
        refreshNotification();
    }

    /** Leaves the pause; the stream kept loading, so PLAYING is reported straight away. */
    public void resume() {
        paused = false;
        if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.PLAYING);
        dispatchState(StreamingApplication.PlayerState.PLAYING, null);
        notificationChanged = true;
        refreshNotification();
    }

    public void stop() {
        stopBufferingWatchdog();
        reconnecting = false;
        reconnectAttempts = 0;
        bufferingStartedAt = 0L;
        if (notifier != null) notifier.cancel(NOTIFICATION_ID);
    }

    /** Stops the player without a STOPPED report, as when another audio takes over. */
    public void suspendPlayback() {
        stopBufferingWatchdog();
        synchronized (metadataQueue) {
            metadataQueue.clear();
        }
        metadataHandler.removeCallbacks(metadataDispatcher);
    }

    /** Shows the stream's now-playing details in the notification. */
    public void setNowPlaying(String img, String artistName, String title, String album, boolean manualStop) {
        if (img == null || !img.equals(artworkUrl)) {
            artworkUrl = img;
            artworkLoaded = false;
        }
        notificationTitle = artistName;
        notificationText = title;
        notificationChanged = true;
        if (!manualStop) refreshNotification();
    }

    /** Tells the application's AudioEventListeners of a state, with its extra data. */
    public void dispatchState(StreamingApplication.PlayerState state, Bundle data) {
        if (owner != null) owner.dispatchAudioEvent(new AudioEvent(this, state, getAudioType(), data));
    }

    /** Holds a partial wake lock while the stream is active. */
    public void setActive(boolean active) {
        this.active = active;
        if (active && wakeLock == null && context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "listen:stream");
                wakeLock.setReferenceCounted(false);
            }
        }
        if (wakeLock != null) {
            if (active) wakeLock.acquire();
            else if (wakeLock.isHeld()) wakeLock.release();
        }
    }

    public void startBufferingWatchdog() {
        metadataHandler.removeCallbacks(bufferingWatchdog);
        metadataHandler.postDelayed(bufferingWatchdog, BUFFERING_TIMEOUT_MS);
    }

    public void stopBufferingWatchdog() {
        metadataHandler.removeCallbacks(bufferingWatchdog);
        bufferingStartedAt = 0L;
    }

    public void onPlaybackStarted() {
        bufferingStartedAt = 0L;
        connectThread = null;
        if (!metadataQueue.isEmpty()) metadataHandler.post(metadataDispatcher);
    }

    /** Re-posts the notification when its contents changed. */
    public void refreshNotification() {
        if (notifier == null || context == null || !notificationChanged) return;
        notificationChanged = false;
        String status = bufferingStartedAt > 0
                ? context.getString(R.string.notification_buffering)
                : context.getString(R.string.notification_playing).replace("#STREAM#", notificationTitle == null ? "" : notificationTitle);
        notifier.show(notificationIcon, showArtwork ? artwork : null, status, notificationTitle, notificationText, isPlaying(), paused);
    }

    /** Called when the stream ended or failed: reconnects a few times, then stops. */
    public void stopPlayback() {
        if (context != null && !paused && reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
            reconnectAttempts++;
            reconnecting = true;
            reconnect();
        } else {
            stop();
        }
    }

    public boolean isStreaming() {
        return isPlaying() || reconnecting;
    }

    public void onArtworkLoaded() {
        notificationChanged = true;
        refreshNotification();
    }

    public void onStreamFinished() {
        stopPlayback();
    }

    /** Hands the MediaPlayer to a thread that resets and releases it. */
    public void releaseStreamPlayer() {
        if (mediaPlayer != null) {
            new PlayerReleaseThread(mediaPlayer).start();
            mediaPlayer = null;
        }
    }

    /** Adds the URL parameters as a query string, when append is set and there are any. */
    public String appendParameters(String parameters, String url, boolean append) {
        if (!append || url == null || parameters == null || parameters.isEmpty()) return url;
        String params = parameters.startsWith("?") || parameters.startsWith("&") ? parameters.substring(1) : parameters;
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    @Override
    public void onUrlReady(String url) {
        streamSource = url;
        openStream(url);
    }

    /** A failed alternate URL is disabled and the main URL tried; otherwise playback stops. */
    @Override
    public void onUrlError(String url) {
        connectThread = null;
        if (alternateStreamUrl != null && !alternateDisabled) {
            alternateDisabled = true;
            reconnect();
        } else {
            if (stateListener != null) stateListener.setError(url);
            stop();
        }
    }
}

/*
 * Plays a live stream or an on-demand URL on the platform MediaPlayer. play, playOnDemand and
 * reconnect all go through startTask, which records the URL, starts a UrlPlayTask thread with this
 * binder and the live flag, and reports BUFFERING. openStream builds a fresh MediaPlayer through
 * openPlayer, and that player's prepared callback starts it and reports PLAYING. connectThread
 * also serves as the in-progress flag: the start methods return while it is set, and restartStream
 * and stop clear it.
 */
package com.renvolia.framework.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.bauermedia.key103.R;

import app.player.LiveErrorListener;
import app.player.NoOpBufferingListener;
import app.player.StreamingCompletionListener;
import app.player.UrlPlayTask;

/**
 * The live streaming binder backed by the platform MediaPlayer: the URL is opened on a thread by
 * UrlPlayTask, errors and the end of the stream restart it.
 */
public class MediaPlayerStreamingBinder extends StreamingServiceBinder {
    /**
     * Lets restartStream run its player release on the main looper's thread, whatever thread calls
     * it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set by LiveErrorListener, so the completion that follows an error does not restart again. */
    public boolean errorOccurred = false;
    /**
     * True only from the current player's onPrepared until a release resets it; getPosition,
     * isPlaying, pause and resume leave the player alone while it is false.
     */
    public boolean prepared = false;
    /**
     * Chooses LIVE or ON_DEMAND reporting and whether restartStream reopens or stops; play and
     * playOnDemand set it, and reconnect keeps it.
     */
    public boolean liveUrl = true;
    /**
     * The last URL given to startTask; reconnect prefers it to streamUrl.
     */
    public String currentUrl;

    public MediaPlayerStreamingBinder(StreamingService service) {
        super();
        this.service = service;
        // A null service leaves context null, which makes each start method return at once.
        this.context = service == null ? null : service.getApplicationContext();
    }

    @Override
    public void shutdown() {
        if (notifier != null) notifier.cancel(NOTIFICATION_ID);
        notifier = null;
        releaseStreamPlayer();
        if (service != null) service.stopSelf();
        artwork = null;
        owner = null;
        // With context cleared, later play, playOnDemand and reconnect calls return early.
        context = null;
        stopBufferingWatchdog();
        setActive(false);
    }

    @Override
    public AudioEvent.AudioType getAudioType() {
        return liveUrl ? AudioEvent.AudioType.LIVE : AudioEvent.AudioType.ON_DEMAND;
    }

    @Override
    public long getPosition() {
        try {
            // The prepared check keeps getCurrentPosition off a player that is still preparing;
            // any IllegalStateException is answered with 0.
            return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0L;
        } catch (IllegalStateException e) {
            return 0L;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public synchronized void play(String url) {
        // Returns while a connect thread runs, after shutdown or for a null URL; the start methods
        // are synchronized, so two callers cannot both pass this check.
        if (connectThread != null || context == null || url == null) return;
        liveUrl = true;
        paused = false;
        startTask(url);
    }

    /** Plays an episode's URL through the same player, not restarted when it ends. */
    public synchronized void playOnDemand(String url) {
        if (connectThread != null || context == null || url == null) return;
        liveUrl = false;
        paused = false;
        startTask(url);
    }

    private void startTask(String url) {
        currentUrl = url;
        // The field is set before the thread starts, so a call made while the task runs is refused
        // by the guard.
        connectThread = new Thread(new UrlPlayTask(this, liveUrl, url));
        connectThread.start();
        if (notifier != null)
            notifier.show(notificationIcon, artwork, context.getString(R.string.notification_connecting), notificationTitle, notificationText, false, false);
        bufferingStartedAt = System.currentTimeMillis();
        if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.BUFFERING);
        dispatchState(StreamingApplication.PlayerState.BUFFERING, null);
        setActive(true);
    }

    @Override
    public synchronized void reconnect() {
        // Retries the last URL in the current mode; streamUrl is used only before any start.
        String url = currentUrl != null ? currentUrl : streamUrl;
        if (connectThread != null || context == null || url == null) return;
        startTask(url);
    }

    /** Nothing to decorate here: the URL goes straight to the player. */
    @Override
    public void openStream(String url) {
        if (liveUrl) playLiveUrl(url);
        else playOnDemandUrl(url);
    }

    public void playLiveUrl(String url) {
        openPlayer(url, true);
    }

    public void playOnDemandUrl(String url) {
        openPlayer(url, false);
    }

    /** Builds a new MediaPlayer for url and prepares it; the old player is released. */
    private void openPlayer(String url, boolean live) {
        final MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnErrorListener(new LiveErrorListener(this));
        player.setOnCompletionListener(new StreamingCompletionListener(this));
        player.setOnBufferingUpdateListener(new NoOpBufferingListener());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores a player already replaced by a later openPlayer call, so a slow prepare
                // cannot start stale audio.
                if (mp != mediaPlayer) return;
                prepared = true;
                // A pause made during preparation leaves the player prepared but silent, so resume
                // can start it.
                if (paused) return;
                mp.start();
                onStarted();
            }
        });
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            // Only the new player is released; the old one is still current, because the switch
            // below happens after the data source is accepted.
            player.release();
            throw new IllegalStateException(e);
        }
        // The release, the flag resets and the assignment come before prepareAsync, so the
        // prepared callback finds this player current and the flags fresh.
        releaseStreamPlayer();
        prepared = false;
        errorOccurred = false;
        mediaPlayer = player;
        streamSource = url;
        player.prepareAsync();
    }

    private void onStarted() {
        // The reconnect state is cleared only once audio has actually started.
        reconnecting = false;
        reconnectAttempts = 0;
        onPlaybackStarted();
        if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.PLAYING);
        dispatchState(StreamingApplication.PlayerState.PLAYING, null);
        notificationChanged = true;
        refreshNotification();
    }

    /** A live stream that failed or ended is opened again; an episode just stops. */
    public void restartStream() {
        // Cleared first so the start guard lets a new connect through; an episode is stopped
        // instead of reopened.
        connectThread = null;
        if (!liveUrl) {
            stop();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseStreamPlayer();
                prepared = false;
                stopPlayback();
            }
        });
    }

    @Override
    public void pause() {
        try {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
        } catch (IllegalStateException e) {
        }
        super.pause();
    }

    @Override
    public void resume() {
        try {
            // An unprepared player is not started here; onPrepared starts it unless paused is
            // still set.
            if (mediaPlayer != null && prepared) mediaPlayer.start();
        } catch (IllegalStateException e) {
        }
        super.resume();
    }

    @Override
    public void stop() {
        super.stop();
        // Pending metadata is dropped under the queue's lock and its scheduled dispatch is
        // removed, so no metadata event follows STOPPED.
        synchronized (metadataQueue) {
            metadataQueue.clear();
        }
        metadataHandler.removeCallbacks(metadataDispatcher);
        paused = false;
        // Interrupting and clearing the connect thread lets the next start pass the guard.
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }
        releaseStreamPlayer();
        prepared = false;
        if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.STOPPED);
        dispatchState(StreamingApplication.PlayerState.STOPPED, null);
        setActive(false);
    }

    @Override
    public void suspendPlayback() {
        super.suspendPlayback();
        // prepared is reset along with the release, so position and isPlaying report 0 and false
        // afterwards.
        releaseStreamPlayer();
        prepared = false;
    }
}

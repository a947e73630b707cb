package com.renvolia.framework.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.PowerManager;

import com.bauermedia.key103.R;

import java.util.List;

import app.player.AutoListener;
import app.player.OnDemandDatabase;
import app.player.PlayerReleaseThread;

import okhttp3.OkHttpClient;

/**
 * Base of the on-demand binders: the playlist and its index, pause and seek state, wake and wifi
 * locks, the notification and the reports to the client, the Auto listener and the application.
 */
public abstract class OnDemandServiceBinder extends Binder {
    public static final int NOTIFICATION_ID = 12345678;

    public static OkHttpClient httpClient = new OkHttpClient();
    public static boolean mediaSessionEnabled = false;
    public static boolean keepAlive = false;
    public static PowerManager.WakeLock wakeLock;
    public static WifiManager.WifiLock wifiLock;

    public List<OnDemandItem> items;
    public int currentIndex = 0;
    public boolean paused = false;
    public boolean prepared = false;
    /** A seek asked for before the player was ready, in ms; -1 when none. */
    public int pendingSeek = -1;
    public boolean repeatAll = false;
    public StreamingApplication.PlayerState playerState = StreamingApplication.PlayerState.IDLE;
    public PlayerStateListener stateListener;
    public AutoListener listener;
    public StreamingApplication owner;
    public PlaybackNotifier notificationHelper;
    public int notificationSmallIcon, notificationLargeIcon;
    public Bitmap notificationArtwork;
    public Bitmap artwork;
    public String artworkUrl;
    public String title, subtitle, description;
    public Context context;
    public OnDemandService service;
    public String customUserAgent;
    public OnDemandDatabase onDemandDatabase;
    /** Pauses playback when the audio output goes away (headphones unplugged). */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && isPlaying() && !paused) togglePause();
        }
    };
    public IntentFilter receiverFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public Thread loadThread;
    /** An advert URL played before the episode, or null. */
    public String preRoll;
    public boolean preRollPlaying = false;
    public boolean notifyOnCompletion = true;
    public MediaPlayer onDemandPlayer;
    public String onDemandSource;

    /** Ties the binder to its service: context, locks, notification and the positions database. */
    public void init(OnDemandService service) {
        this.service = service;
        this.context = service.getApplicationContext();
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "listen:ondemand");
            wakeLock.setReferenceCounted(false);
        }
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "listen:ondemand");
            wifiLock.setReferenceCounted(false);
        }
        if (notificationHelper == null) notificationHelper = new PlaybackNotifier(context);
        if (OnDemandDatabase.instance == null) OnDemandDatabase.instance = new OnDemandDatabase(context);
        onDemandDatabase = OnDemandDatabase.instance;
        if (onDemandDatabase.database == null) onDemandDatabase.database = onDemandDatabase.getWritableDatabase();
    }

    public abstract void stop();

    public abstract void release();

    public abstract int getDuration();

    public abstract int getPosition();

    public abstract boolean isPlaying();

    public abstract void stopPlayer();

    public abstract void retry();

    /** Loads and plays the given URL of the current item. */
    public abstract void c(String url);

    /** Starts the current item: takes the locks while it plays. */
    public void play() {
        onResumed();
    }

    public void pause() {
        if (isPlaying() && !paused) togglePause();
    }

    /** Called before a pause or resume switches; keeps the locks in step with playback. */
    public void togglePause() {
        notifyOnCompletion = true;
    }

    /** Remembers a seek until the player is ready. */
    public void seekTo(int positionMs) {
        if (!prepared) pendingSeek = positionMs;
    }

    /** Re-sends the current state and item to the clients. */
    public void refresh() {
        broadcastState(playerState, null);
        notifyStateChanged();
    }

    public String getUserAgent() {
        return customUserAgent;
    }

    /** Tells the application's AudioEventListeners of a state, with its extra data. */
    public void broadcastState(StreamingApplication.PlayerState state, Bundle data) {
        if (owner != null) owner.dispatchAudioEvent(new AudioEvent(this, state, AudioEvent.AudioType.ON_DEMAND, data));
    }

    /** Sends the current item's details and play state to the Auto listener. */
    public void notifyStateChanged() {
        if (listener != null) listener.onUpdate(title, artwork, subtitle, description, isPlaying(), paused);
    }

    public void cancelNotification() {
        if (notificationHelper != null) notificationHelper.cancel(NOTIFICATION_ID);
    }

    public void updateMetadata(String title, String description, String artworkUrl) {
        this.title = title;
        this.description = description;
        this.subtitle = description;
        if (artworkUrl == null || !artworkUrl.equals(this.artworkUrl)) artwork = null;
        this.artworkUrl = artworkUrl;
        notifyStateChanged();
    }

    /** Publishes the play state to the session's clients. */
    public void updateMediaSession() {
        notifyStateChanged();
    }

    public void updateNotification(String title, String description, Bitmap artwork) {
        if (notificationHelper == null || context == null) return;
        String status = paused ? context.getString(R.string.notification_buffering)
                : context.getString(R.string.notification_playing).replace("#STREAM#", title == null ? "" : title);
        notificationHelper.show(notificationSmallIcon, artwork, status, title, description, isPlaying(), paused);
    }

    /** Plays the pre-roll advert on a MediaPlayer, then the current item. */
    public void playPreRoll() {
        final String advert = preRoll;
        preRoll = null;
        if (advert == null) return;
        preRollPlaying = true;
        try {
            final MediaPlayer player = new MediaPlayer();
            onDemandPlayer = player;
            player.setDataSource(advert);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    preRollPlaying = false;
                    releasePlayer();
                    play();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    preRollPlaying = false;
                    releasePlayer();
                    play();
                    return true;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            preRollPlaying = false;
            releasePlayer();
        }
    }

    public void onPaused() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
    }

    public void onResumed() {
        if (wakeLock != null) wakeLock.acquire();
        if (wifiLock != null) wifiLock.acquire();
    }

    /** Hands the MediaPlayer to a thread that resets and releases it. */
    public void releasePlayer() {
        if (onDemandPlayer != null) {
            new PlayerReleaseThread(onDemandPlayer).start();
            onDemandPlayer = null;
        }
    }

    /** The item ended: the next one plays, or COMPLETE and STOPPED are reported. */
    public void onPlaybackFinished() {
        if (items != null && currentIndex < items.size() - 1) {
            playNext();
        } else {
            cancelNotification();
            onPaused();
            if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.COMPLETE);
            broadcastState(playerState = StreamingApplication.PlayerState.COMPLETE, null);
            broadcastState(playerState = StreamingApplication.PlayerState.STOPPED, null);
        }
    }

    public void playNext() {
        if (items == null || currentIndex + 1 >= items.size()) return;
        stop();
        currentIndex++;
        broadcastState(StreamingApplication.PlayerState.NEXT, null);
        play();
    }

    public void playPrevious() {
        if (items == null || currentIndex <= 0) return;
        stop();
        currentIndex--;
        broadcastState(StreamingApplication.PlayerState.NEXT, null);
        play();
    }

    public static void startPlayback(OnDemandServiceBinder binder) {
        binder.play();
    }
}

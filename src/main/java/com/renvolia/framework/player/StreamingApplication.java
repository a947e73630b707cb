/*
 * Keeps the app-wide playback state and routes the screens' play requests to the live or on-demand
 * binder. A request made before its service is bound is stored as pendingLive or pendingOnDemand,
 * the service is bound, and the connection callback replays it once the binder arrives. Starting
 * one kind of audio stops the other, and while a cast session is connected the requests go to
 * AimChromecast instead. Binders report back through dispatchAudioEvent, which records the latest
 * live and on-demand states and forwards each event to the listeners on the main thread.
 */
package com.renvolia.framework.player;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.renvolia.framework.chromecast.AimChromecast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Base of the app's Application: the playback side (player states, live and on-demand playback
 * state shared by the screens and services).
 */
public class StreamingApplication extends Application implements PlayerStateListener {

    /** What the player is doing, broadcast to the screens. */
    public enum PlayerState {
        IDLE, STOPPED, PAUSED, BUFFERING, PLAYING, PROGRESS, NEXT, METADATA, ERROR, LOAD_COMPLETED, COMPLETE,
        CHROMECAST_HIJACK
    }

    /**
     * Copy-on-write, so dispatch can iterate while a listener adds or removes itself inside its
     * callback.
     */
    public final List<AudioEventListener> audioEventListeners = new CopyOnWriteArrayList<>();
    public StreamingServiceBinder streamingBinder;
    public OnDemandServiceBinder onDemandBinder;
    /**
     * The last live state from dispatchAudioEvent; playerState below is the on-demand one.
     */
    public PlayerState livePlayerState = PlayerState.IDLE;
    public PlayerState playerState = PlayerState.IDLE;
    public String liveStreamName, liveStreamDescription, liveStreamUrl, liveStreamLowUrl;
    public boolean liveStreamSeekable;
    public OnDemandItem onDemandItem;
    public String lastError;
    /**
     * Stays -1 until a binder reports a playlist through setPlaylistId.
     */
    public int playlistId = -1;
    /** Whether a car's media browser is connected. */
    public boolean autoConnected = false;
    /** Set while a call waits for the service to bind, and run once it is bound. */
    public Runnable pendingLive, pendingOnDemand;

    public final ServiceConnection streamingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Makes this application the binder's owner and client, then runs any pending start;
            // pendingLive is cleared before the run, so a runnable stored during the replay is not
            // lost.
            streamingBinder = (StreamingServiceBinder) service;
            streamingBinder.owner = StreamingApplication.this;
            streamingBinder.setClient(StreamingApplication.this);
            if (pendingLive != null) {
                Runnable r = pendingLive;
                pendingLive = null;
                r.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; a pending start stays queued.
            streamingBinder = null;
        }
    };

    public final ServiceConnection onDemandConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onDemandBinder = (OnDemandServiceBinder) service;
            onDemandBinder.owner = StreamingApplication.this;
            onDemandBinder.stateListener = StreamingApplication.this;
            if (pendingOnDemand != null) {
                Runnable r = pendingOnDemand;
                pendingOnDemand = null;
                r.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onDemandBinder = null;
        }
    };

    public void addAudioEventListener(AudioEventListener listener) {
        // Null and duplicates are ignored, so a listener hears each event once.
        if (listener != null && !audioEventListeners.contains(listener)) audioEventListeners.add(listener);
    }

    public void removeAudioEventListener(AudioEventListener listener) {
        audioEventListeners.remove(listener);
    }

    /** Hands an event to every AudioEventListener on the main thread. */
    public void dispatchAudioEvent(final AudioEvent event) {
        // Example: an ON_DEMAND PROGRESS event during playback leaves playerState at PLAYING,
        // while LIVE and LIVE_SEEKABLE events update livePlayerState unless they are METADATA or
        // LOAD_COMPLETED.
        if (event.type == AudioEvent.AudioType.ON_DEMAND) {
            if (event.state != PlayerState.PROGRESS && event.state != PlayerState.LOAD_COMPLETED) playerState = event.state;
        } else if (event.state != PlayerState.METADATA && event.state != PlayerState.LOAD_COMPLETED) {
            livePlayerState = event.state;
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (AudioEventListener listener : audioEventListeners) listener.audioEventReceived(event);
            }
        };
        // On the main thread the event is delivered at once; otherwise a new Handler posts it, so
        // listeners always run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }

    @Override
    public void setState(PlayerState state) {
        // Client states go to onPlayerStateChanged, which subclasses may override and which does
        // nothing here.
        onPlayerStateChanged(state);
    }

    @Override
    public void setError(String error) {
        lastError = error;
    }

    @Override
    public void setPlaylistId(int playListId) {
        playlistId = playListId;
    }

    /** Called with each state a binder reports to its client. */
    public void onPlayerStateChanged(PlayerState state) {
    }

    /** The live stream to play next: its name, description and high and low quality URLs. */
    public void setLiveStream(String name, String description, String hqUrl, String lqUrl, boolean seekable) {
        liveStreamName = name;
        liveStreamDescription = description;
        liveStreamUrl = hqUrl;
        liveStreamLowUrl = lqUrl;
        liveStreamSeekable = seekable;
        // Read once into a local, so the check and the use see the same binder; its URL is
        // replaced and the fallback URL cleared and re-enabled.
        StreamingServiceBinder binder = streamingBinder;
        if (binder != null) {
            binder.streamUrl = hqUrl;
            binder.alternateStreamUrl = null;
            binder.alternateDisabled = false;
            binder.setNowPlaying(null, name, description, null, true);
        }
    }

    /**
     * Starts the live stream set by setLiveStream, stopping any on-demand episode first. While a
     * cast session is connected, the stream is cast instead.
     */
    public void startStreaming() {
        // Nothing is played until setLiveStream has given a URL.
        if (liveStreamUrl == null) return;
        // A paused episode is stopped as well as a playing one.
        if (onDemandBinder != null && (onDemandBinder.isPlaying() || onDemandBinder.paused)) onDemandBinder.stop();
        if (AimChromecast.getInstance().isConnected()) {
            AimChromecast.getInstance().startLive(liveStreamUrl, liveStreamName, liveStreamDescription);
            return;
        }
        if (streamingBinder == null) {
            // The deferred call re-runs this whole method after binding, so the cast check and the
            // episode stop are repeated; a second call before binding replaces the runnable and
            // binds again.
            pendingLive = new Runnable() {
                @Override
                public void run() {
                    startStreaming();
                }
            };
            bindService(new Intent(this, StreamingService.class), streamingConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        // streamUrl is set so that a later reconnect has a URL to fall back to.
        streamingBinder.streamUrl = liveStreamUrl;
        streamingBinder.paused = false;
        streamingBinder.play(liveStreamUrl);
    }

    public void stopStreaming() {
        // Cleared so that a bind still in progress does not start the stream when it completes.
        pendingLive = null;
        if (streamingBinder != null) streamingBinder.stop();
    }

    public void pauseLive() {
        if (streamingBinder != null && streamingBinder.isPlaying()) streamingBinder.pause();
    }

    /** Resumes a paused stream, or starts it again when it was stopped. */
    public void resumeLive() {
        // Resumes only a paused stream; a stopped stream or an unbound service goes through
        // startStreaming, which can bind it.
        if (streamingBinder != null && streamingBinder.paused) {
            streamingBinder.resume();
        } else {
            startStreaming();
        }
    }

    /** Resumes what was paused: the episode when one is loaded, else the live stream. */
    public void resumePlayback() {
        // A loaded, paused episode takes priority; otherwise the live stream is resumed or
        // started.
        if (onDemandItem != null && isPaused()) {
            resumeOnDemand();
        } else {
            resumeLive();
        }
    }

    /** Live or on-demand audio is playing. */
    public boolean isPlaying() {
        return (streamingBinder != null && streamingBinder.isPlaying()) || (onDemandBinder != null && onDemandBinder.isPlaying());
    }

    public boolean isStreamActive() {
        return streamingBinder != null && streamingBinder.isStreaming();
    }

    /**
     * Plays items from index, stopping the live stream first. While a cast session is connected,
     * the items are cast instead.
     */
    public void playOnDemand(final List<OnDemandItem> items, final int index) {
        // An out-of-range index, such as 3 for a three-item list, is ignored.
        if (items == null || index < 0 || index >= items.size()) return;
        // Only a playing stream is stopped here; a paused one is left as it is.
        if (streamingBinder != null && streamingBinder.isPlaying()) streamingBinder.stop();
        if (AimChromecast.getInstance().isConnected()) {
            onDemandItem = items.get(index);
            // The cast side gets its own copy of the list and starts at position 0.
            AimChromecast.getInstance().setPlaylist(new ArrayList<>(items), index);
            AimChromecast.getInstance().startPlayback(0, new JSONObject());
            return;
        }
        if (onDemandBinder == null) {
            // Replays this call with the same items and index once the on-demand service binds.
            pendingOnDemand = new Runnable() {
                @Override
                public void run() {
                    playOnDemand(items, index);
                }
            };
            bindService(new Intent(this, OnDemandService.class), onDemandConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        onDemandItem = items.get(index);
        // The current episode is stopped before the list and index change, and the list is copied
        // so that later changes by the caller do not reach the binder.
        onDemandBinder.stop();
        onDemandBinder.items = new ArrayList<>(items);
        onDemandBinder.currentIndex = index;
        onDemandBinder.play();
    }

    /** Pauses or resumes the current episode. */
    public void resumeOnDemand() {
        if (onDemandBinder != null) onDemandBinder.togglePause();
    }

    public void stopOnDemand() {
        // Cleared so that a bind still in progress does not start the episode.
        pendingOnDemand = null;
        if (onDemandBinder != null) onDemandBinder.stop();
    }

    public boolean isOnDemand() {
        return onDemandBinder != null && onDemandBinder.isPlaying();
    }

    public boolean isPaused() {
        return onDemandBinder != null && onDemandBinder.paused;
    }

    public boolean isLoading() {
        // An episode counts as loading while the binder's load thread is set.
        return onDemandBinder != null && onDemandBinder.loadThread != null;
    }

    public long getPosition() {
        return onDemandBinder != null ? onDemandBinder.getPosition() : 0L;
    }

    public long getDuration() {
        return onDemandBinder != null ? onDemandBinder.getDuration() : 0L;
    }

    /** Seeks the episode; one that waits for the player service seeks once it starts. */
    public void seekTo(final int positionMs) {
        // A bound binder takes the seek and keeps it as pendingSeek until its player is prepared.
        if (onDemandBinder != null) {
            onDemandBinder.seekTo(positionMs);
        } else if (pendingOnDemand != null) {
            // While binding, the pending play is wrapped so that the seek runs right after it; for
            // example, seekTo(30000) plays the items and then seeks to 30 s. With neither a binder
            // nor a pending play, the seek is dropped.
            final Runnable play = pendingOnDemand;
            pendingOnDemand = new Runnable() {
                @Override
                public void run() {
                    play.run();
                    onDemandBinder.seekTo(positionMs);
                }
            };
        }
    }
}

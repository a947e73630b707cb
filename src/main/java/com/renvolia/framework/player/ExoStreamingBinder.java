/*
 * Plays live audio streams through an ExoPlayer instance behind the streaming service binder. The
 * constructor builds the track selector, renderers factory and bandwidth meter, then posts player
 * creation to the main looper. play() and reconnect() start background runnables, and openStream()
 * chooses an HLS or progressive source and posts its preparation back to the main thread. Player
 * callbacks for state changes, errors, timed metadata and timeline changes update the shared flags
 * playing, paused, stopRequested and reconnecting. They also drive the notification and the
 * buffering watchdog and forward states through dispatchState. Player operations here are posted
 * as runnables to mainHandler rather than run on the calling thread.
 */
package com.renvolia.framework.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bauermedia.key103.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Clock;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.player.MetadataItem;
import app.player.PlayerInitializer;
import app.player.PlayerPreparer;
import app.player.PlayerReleaser;
import app.player.ReconnectRunnable;
import app.player.StreamConnectRunnable;
import app.player.StreamStopRunnable;
import app.player.StreamVolumeRunnable;
import app.player.TimelineRunnable;

public final class ExoStreamingBinder extends StreamingServiceBinder implements Player.Listener, MetadataOutput, AnalyticsListener {
    public static final int INITIAL_STATE = 0;
    /**
     * Bound to the main looper. Every player runnable in this class goes through it, so player
     * work lands on the main thread whichever thread calls the public method.
     */
    public Handler mainHandler;
    /**
     * Set by stop() and cleared by every onPlayerStateChanged() call and by onPlayerError() when
     * not paused. While it is true, isPlaying() reports false whatever playing says.
     */
    public boolean stopRequested = false;
    /**
     * Checked for null before shutdown, pause, resume, stop, suspend and timeline work is posted.
     */
    public SimpleExoPlayer player;
    /**
     * Set true on BUFFERING, on READY when not paused, and by reconnect(). Set false on IDLE, on
     * ENDED and by stop().
     */
    public boolean playing = false;

    public long startTime = 0L;
    /**
     * getAudioType() needs both flags to report LIVE_SEEKABLE.
     */
    public boolean isLive = false, isSeekable = false;

    public boolean isPrepared = false, needsUpdate = false;

    /**
     * Only the load-completed callback onLoadCompleted acts. It reports the URI and response
     * headers, and the other load callbacks do nothing.
     */
    public MediaSourceEventListener loadListener = new MediaSourceEventListener() {

        @Override
        public final void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            try {
                // The response headers are copied into a HashMap so that the value given to
                // putSerializable is Serializable. Any exception while building the bundle is
                // swallowed, and no LOAD_COMPLETED state is sent for that load.
                HashMap headers = new HashMap<>();
                headers.putAll(loadEventInfo.responseHeaders);
                Bundle bundle = new Bundle();
                bundle.putSerializable("uri", loadEventInfo.uri.toString());
                bundle.putSerializable("headers", headers);
                dispatchState(StreamingApplication.PlayerState.LOAD_COMPLETED, bundle);
            } catch (Exception e) {
            }
        }
    };

    public ExoStreamingBinder(StreamingService service) {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(service, trackSelectionFactory);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(service);
        // Extension renderers are allowed. The library places them after the built-in renderers of
        // the same type.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        // The binder keeps its service and the application context; play() and reconnect() need
        // the context.
        final Context appContext = service == null ? null : service.getApplicationContext();
        this.service = service;
        this.context = appContext;
        // The builder picks the country's initial bitrate estimates itself; unknown networks start
        // at 1 Mbit/s.
        DefaultBandwidthMeter loadControl = new DefaultBandwidthMeter.Builder(appContext).setInitialBitrateEstimate(C.NETWORK_TYPE_UNKNOWN, 1000000L)
                .setSlidingWindowMaxWeight(2000).setClock(Clock.DEFAULT).setResetOnNetworkTypeChange(true).build();
        // The player is built later on the main looper, not inside this constructor. The null
        // checks on player elsewhere cover calls that arrive before it is set.
        mainHandler.post(new PlayerInitializer(this, service, renderersFactory, trackSelector, loadControl));
    }

    @Override
    public final void shutdown() {
        // Clearing context makes later play() and reconnect() calls return without starting a
        // connection, because both check it for null.
        if (notifier != null) notifier.cancel(NOTIFICATION_ID);
        notifier = null;
        if (service != null) service.stopSelf();
        artwork = null;
        owner = null;
        context = null;

        if (player != null) {
            // Release is posted only when a player exists. The watchdog stop and setActive(false)
            // below still run either way.
            mainHandler.post(new PlayerReleaser(this));
        }

        stopBufferingWatchdog();
        setActive(false);
    }

    @Override
    public final AudioEvent.AudioType getAudioType() {
        // Example: isLive false with isSeekable true still gives LIVE, so LIVE is also the result
        // for anything that is not both.
        return isLive && isSeekable ? AudioEvent.AudioType.LIVE_SEEKABLE : AudioEvent.AudioType.LIVE;
    }

    @Override
    public final long getPosition() {
        // The stream position is not tracked here, so this always returns 0.
        return 0L;
    }

    @Override
    public final boolean isPlaying() {
        // Example: just after stop(), playing is false and stopRequested is true, so this is
        // false. After a player state change clears stopRequested, the result follows playing
        // again.
        return !stopRequested && playing;
    }

    @Override
    public final void pause() {
        super.pause();
        if (player != null) {
            // The posted runnable is given volume 0 instead of a stop, and resume() posts the same
            // runnable with 1.
            mainHandler.post(new StreamVolumeRunnable(this, 0f));
        }
    }

    @Override
    public final void resume() {
        super.resume();
        if (player != null) {
            mainHandler.post(new StreamVolumeRunnable(this, 1f));
        }
    }

    @Override
    public final synchronized void play(final String url) {
        // play() is synchronized, and reconnect() locks the same monitor, so the connectThread
        // check and the thread start cannot interleave between them. openStream() clears
        // connectThread, which lets a later call through.
        if (connectThread != null) return;
        if (context == null) return;
        new Thread(new StreamConnectRunnable(this, url)).start();

        if (notifier != null)
            notifier.show(notificationIcon, artwork, context.getString(R.string.notification_connecting), notificationTitle, notificationText, isPlaying(), false);
        if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.BUFFERING);
        dispatchState(StreamingApplication.PlayerState.BUFFERING, null);
        setActive(true);
    }

    @Override
    public final void setNowPlaying(String img, String artistName, String title, String album, boolean manualStop) {
        super.setNowPlaying(img, artistName, title, album, manualStop);
    }

    @Override
    public final void reconnect() {
        synchronized (this) {
            if (connectThread == null && context != null) {
                // Both flags are set before the thread starts. Combined with stopRequested being
                // false, isPlaying() then reads true for the whole reconnect.
                playing = true;
                paused = false;
                new Thread(new ReconnectRunnable(this)).start();
            }
        }
    }

    @Override
    public final void stop() {
        super.stop();
        // The queue is cleared and the pending dispatcher removed so no metadata queued before the
        // stop is delivered afterwards.
        metadataQueue.clear();
        metadataHandler.removeCallbacks(metadataDispatcher);
        paused = false;
        playing = false;
        // An in-flight connect thread is interrupted and forgotten, so a new play() or reconnect()
        // is not blocked by it.
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }

        try {
            if (player != null) {
                mainHandler.post(new StreamStopRunnable(this));
            }
        } catch (Exception e) {
        }

        // This is set after the stop runnable is posted, and it stays true until the next player
        // state change clears it.
        stopRequested = true;
        if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.STOPPED);
        dispatchState(StreamingApplication.PlayerState.STOPPED, null);
        setActive(false);
    }

    @Override
    public final void suspendPlayback() {
        // Unlike stop(), this does not set stopRequested, clear the metadata queue or report
        // STOPPED.
        super.suspendPlayback();
        if (player != null) {
            mainHandler.post(new StreamStopRunnable(this));
        }
    }

    /** Builds an HLS source for .m3u8 URLs and a progressive one otherwise, and prepares it. */
    @Override
    public final void openStream(String url) {
        // Cleared before the null checks, so play() and reconnect() can start again even when this
        // call returns early.
        connectThread = null;
        if (context == null || url == null) return;
        // Redirects that switch protocol, for example from http to https, are followed.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        // The test is a substring match on the whole URL, query included. A path ending in
        // live.m3u8 followed by a token parameter gives HLS, and a path ending in .mp3 gives a
        // progressive source.
        BaseMediaSource mediaSource = url.contains(".m3u8")
                ? new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
                : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
        mainHandler.post(new PlayerPreparer(this, mediaSource));
    }

    public final void queueMetadata(String str) {
        // Metadata is dropped when no state listener is set. Each item is stamped with the current
        // time in milliseconds.
        if (stateListener == null) return;
        metadataQueue.add(new MetadataItem(str, new Date().getTime()));
        // The dispatcher is posted only while isPlaying() is true. Items added at other times stay
        // queued without a dispatch being posted here.
        if (isPlaying()) metadataHandler.postDelayed(metadataDispatcher, 0L);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        // Each entry is turned into a string and queued on its own, and entry types not matched
        // below are skipped. Example: a TextInformationFrame with id TIT2 and value Song becomes
        // "id:TIT2,value:Song".
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            String entryStr = null;
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame data = (TextInformationFrame) entry;
                if (data != null) {
                    entryStr = "id:" + data.id + ",value:" + data.value;
                }

            } else if (entry instanceof CommentFrame) {
                CommentFrame data = (CommentFrame) entry;
                if (data != null) {
                    entryStr = "id:" + data.id + ",value:" + data.text;
                }

            } else if (entry instanceof UrlLinkFrame) {
                UrlLinkFrame data = (UrlLinkFrame) entry;
                if (data != null) {
                    entryStr = "id:" + data.id + ",value:" + data.description + ",url:" + data.url;
                }

            } else if (entry instanceof IcyInfo) {
                // The array text form is kept only if the US-ASCII decode below throws.
                entryStr = Arrays.toString(((IcyInfo) entry).rawMetadata);
                try {
                    entryStr = new String(((IcyInfo) entry).rawMetadata, StandardCharsets.US_ASCII);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            if (entryStr != null) {
                queueMetadata(entryStr);
            }
        }
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        playbackParameters.toString();
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        error.getMessage();
        boolean behindLiveWindow = error.getCause() instanceof BehindLiveWindowException;
        error.printStackTrace();
        // Errors are acted on only when not paused. Clearing stopRequested after stopPlayback()
        // keeps isPlaying() following playing rather than the stop flag.
        if (!paused) {
            stopPlayback();
            stopRequested = false;
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        stopRequested = false;
        switch (state) {
            case Player.STATE_BUFFERING: {
                // The buffering start time is recorded before startBufferingWatchdog() is called
                // below.
                bufferingStartedAt = System.currentTimeMillis();
                if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.BUFFERING);
                dispatchState(StreamingApplication.PlayerState.BUFFERING, null);
                notificationChanged = true;
                refreshNotification();
                // playing stays true while rebuffering, so isPlaying() does not drop during a
                // stall.
                playing = true;
            }
            break;
            case Player.STATE_ENDED: {
                if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.STOPPED);
                dispatchState(StreamingApplication.PlayerState.STOPPED, null);
                notificationChanged = true;
                refreshNotification();
                playing = false;
                // For these streams an ENDED state is handled like a stop: STOPPED is reported and
                // playback is stopped.
                stopPlayback();
            }
            break;
            case Player.STATE_IDLE: {
                playing = false;
            }
            break;
            case Player.STATE_READY: {
                // A READY state while paused changes nothing: no PLAYING state is sent and playing
                // is left as it was.
                if (!paused) {
                    reconnecting = false;
                    onPlaybackStarted();
                    // A successful start resets the reconnect counter.
                    reconnectAttempts = 0;
                    if (stateListener != null) stateListener.setState(StreamingApplication.PlayerState.PLAYING);
                    dispatchState(StreamingApplication.PlayerState.PLAYING, null);
                    try {
                        notificationChanged = true;
                        refreshNotification();
                    } catch (Exception e) {
                    }
                    playing = true;
                }
            }
            break;
        }
        // The buffering watchdog runs only while buffering. Any other state, including one
        // not handled in the switch, stops it.
        if (state == Player.STATE_BUFFERING) startBufferingWatchdog();
        else stopBufferingWatchdog();

        // Runs for every state. notificationChanged is set only in the BUFFERING, ENDED and READY
        // branches.
        refreshNotification();
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {

        // Timeline changes are ignored until the player exists. The work is posted only when
        // isEmpty() is false.
        if (player != null) {

            if (!timeline.isEmpty()) {
                mainHandler.post(new TimelineRunnable(this, timeline));
            }
        }

    }


    /**
     * These listener callbacks are empty overrides, and their events are not acted on.
     */
    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

}

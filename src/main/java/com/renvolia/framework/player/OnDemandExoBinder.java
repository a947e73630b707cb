/*
 * Drives on-demand playback of a list of items through ExoPlayer, while keeping its own flags
 * (playWhenReady, paused, prepared, stopping) that callers read instead of asking the player.
 * Player work is posted to a main-looper handler as small runnables for setup, stop, pause and
 * resume, seek, retry and prepare. play() starts an OnDemandLoader thread for the current item,
 * and c(url) builds a media source for that item and posts OnDemandPreparer. playerListener then
 * turns player state changes into state-listener calls, broadcasts, notifications and moves to the
 * next item.
 */
package com.renvolia.framework.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bauermedia.key103.R;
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import app.player.OnDemandLoader;
import app.player.OnDemandPlayWhenReadyRunnable;
import app.player.OnDemandPlayerInitializer;
import app.player.OnDemandPreparer;
import app.player.OnDemandRetryRunnable;
import app.player.OnDemandStopRunnable;
import app.player.PlayerStateUpdater;
import app.shim.ProgressTicker;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * The binder implements Player.Listener and AnalyticsListener, but its own overrides below are
 * empty; the real state handling is in the playerListener field.
 */
public final class OnDemandExoBinder extends OnDemandServiceBinder implements MetadataOutput, Player.Listener, AnalyticsListener {

    public static final int STATE_NONE = 0;

    static {
        new ArrayList<>();
    }

    /**
     * The constructor does not set this field, so the methods that post player work first check it
     * for null.
     */
    public SimpleExoPlayer player;

    /**
     * The binder's own record of whether playback is wanted. It is set true on buffering and ready
     * and false on idle, end, error and stop(), and isPlaying() reports it unless a stop is in
     * progress.
     */
    public boolean playWhenReady;
    /**
     * position and duration are not assigned in this class; getPosition and getDuration read them
     * only while prepared.
     */
    public long position;
    public long duration;
    public Handler mainHandler;
    /**
     * Goes through dispatchProgress, so the checks in scheduleProgress decide whether a tick is
     * actually posted.
     */
    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            dispatchProgress(OnDemandExoBinder.this);
        }
    };

    /**
     * Interrupted and cleared by stop(), together with loadThread.
     */
    public volatile Thread playbackThread;
    /**
     * Set true at the end of stop() and reset by every playerListener callback, so isPlaying()
     * reads false between a stop request and the player's next report.
     */
    public boolean stopping = false;

    public OnDemandExoBinder(OnDemandService onDemandService) {
        mainHandler = new Handler(Looper.getMainLooper());
        playWhenReady = false;
        position = 0L;
        duration = 0L;
        // The player is set up on the main looper, so player work posted from any thread runs in
        // the order it was posted.
        mainHandler.post(new OnDemandPlayerInitializer(this, onDemandService));
    }

    /**
     * Every player report first clears stopping, which ends the window opened by stop().
     */
    public Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            stopping = false;
            switch (playbackState) {
                case Player.STATE_IDLE:
                    playerState = PlayerState.STOPPED;
                    OnDemandExoBinder.this.playWhenReady = false;
                    break;
                case Player.STATE_BUFFERING:
                    if (stateListener != null) {
                        stateListener.setState(PlayerState.BUFFERING);
                    }
                    // The assignment inside the call sets playerState to BUFFERING before it is
                    // broadcast.
                    broadcastState(playerState = PlayerState.BUFFERING, null);
                    OnDemandExoBinder.this.playWhenReady = true;
                    break;
                case Player.STATE_READY:
                    prepared = true;
                    OnDemandExoBinder.this.playWhenReady = true;
                    // A deferred seek is applied once the player is ready and then cleared to -1.
                    // For example, pendingSeek 30 leads to seekTo(30). A zero or negative value is
                    // never applied.
                    if (pendingSeek > 0) {
                        seekTo(pendingSeek);
                        pendingSeek = -1;
                    }
                    // In the paused case PAUSED is reported but playerState is left as it was.
                    // Progress ticks start only in the playing case.
                    if (paused) {
                        if (stateListener != null) {
                            stateListener.setState(PlayerState.PAUSED);
                        }
                        broadcastState(PlayerState.PAUSED, null);
                    } else {
                        if (stateListener != null) {
                            stateListener.setState(PlayerState.PLAYING);
                        }

                        broadcastState(playerState = PlayerState.PLAYING, null);
                        dispatchProgress(OnDemandExoBinder.this);
                    }

                    // The notification is used only when currentIndex falls inside items. It is
                    // shown while playing or paused and cancelled otherwise.
                    if (notificationHelper != null && items != null && currentIndex < items.size()) {
                        if (isPlaying() || paused) {
                            OnDemandItem content = items.get(currentIndex);
                            notificationHelper.show(notificationSmallIcon, notificationLargeIcon, context.getString(R.string.notification_playing)
                                    .replace("#STREAM#", content.title), content.title, content.description, isPlaying(), paused);
                        } else cancelNotification();

                    }
                    break;
                case Player.STATE_ENDED:
                    prepared = false;
                    // Picks the next item. With 3 items, index 1 gives 2. Index 2 gives 0 only
                    // when repeatAll is set. A single item with repeatAll gives 0, which equals
                    // currentIndex, so it is reset to -1 and playback does not loop.
                    int nextIndex = -1;
                    if (items != null) {
                        if (currentIndex < items.size() - 1) {
                            nextIndex = currentIndex + 1;
                        } else if (repeatAll && currentIndex == items.size() - 1) {
                            nextIndex = 0;
                        }
                        if (nextIndex == currentIndex) nextIndex = -1;
                    }
                    // Advancing reports NEXT and then STOPPED, then stop() and play() load the
                    // item at the new currentIndex.
                    if (nextIndex > -1) {
                        currentIndex = nextIndex;
                        broadcastState(PlayerState.NEXT, null);
                        broadcastState(PlayerState.STOPPED, null);
                        stop();
                        play();
                    } else {
                        OnDemandExoBinder.this.playWhenReady = false;
                        // The receiver may not be registered, so the failure is swallowed.
                        try {
                            context.unregisterReceiver(receiver);
                        } catch (Exception e) {
                        }
                        if (notificationHelper != null)
                            notificationHelper.cancel(NOTIFICATION_ID);
                        // When nothing follows, listeners see COMPLETE and then STOPPED, in that
                        // order.
                        if (stateListener != null) {
                            stateListener.setState(PlayerState.COMPLETE);
                            stateListener.setState(PlayerState.STOPPED);
                        }
                        broadcastState(playerState = PlayerState.COMPLETE, null);
                        broadcastState(playerState = PlayerState.STOPPED, null);
                    }
            }
            // Runs after every state, including states that no case handles.
            notifyStateChanged();
        }

        // On an error the flags are reset, the notification, locks and receiver are released, and
        // STOPPED is reported. A null message is passed as an empty string.
        @Override
        public void onPlayerError(PlaybackException exception) {
            exception.getMessage();
            exception.printStackTrace();
            stopping = false;
            prepared = false;
            playWhenReady = false;
            if (notificationHelper != null) notificationHelper.cancel(NOTIFICATION_ID);
            releaseWakeLocks(false);
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            if (stateListener != null) {
                stateListener.setError(exception.getMessage() != null ? exception.getMessage() : "");
                stateListener.setState(PlayerState.STOPPED);
                playerState = PlayerState.STOPPED;
            }
            // playerState becomes STOPPED here even when no stateListener is set.
            broadcastState(playerState = PlayerState.STOPPED, null);
        }
    };

    /**
     * Stops playback through stop(), then posts a stop runnable with true and stops the hosting
     * service.
     */
    @Override
    public final void release() {
        stop();
        mainHandler.post(new OnDemandStopRunnable(this, true));
        releaseWakeLocks(false);
        if (notificationHelper != null) notificationHelper.cancel(NOTIFICATION_ID);
        if (service != null) {
            service.stopSelf();
        }
    }

    @Override
    public final int getDuration() {
        // Returns 0 until prepared. The long field is narrowed to int.
        int duration = 0;
        if (prepared) {
            duration = (int) this.duration;
        }
        return duration;
    }

    @Override
    public final int getPosition() {
        int position = 0;
        if (prepared) {
            position = (int) this.position;
        }
        return position;
    }

    @Override
    public final String getUserAgent() {
        // Falls back to the JVM http.agent property when no custom agent is set.
        return customUserAgent != null ? customUserAgent : System.getProperty("http.agent");
    }

    @Override
    public final boolean isPlaying() {
        if (stopping)
            return false;
        return playWhenReady;
    }


    @Override
    public final void stopPlayer() {
        // Posts a stop without changing any of the binder's flags or broadcasts.
        if (player != null)
            mainHandler.post(new OnDemandStopRunnable(this, false));
    }

    @Override
    public final void togglePause() {
        super.togglePause();
        if (player != null) {
            // The branch is chosen by paused before the flag is flipped, so paused false means
            // pausing now.
            if (!paused) {
                super.onPaused();
                mainHandler.post(new OnDemandPlayWhenReadyRunnable(this, false));
                if (stateListener != null) stateListener.setState(PlayerState.PAUSED);
                broadcastState(playerState = PlayerState.PAUSED, null);
                paused = true;
                if (OnDemandServiceBinder.mediaSessionEnabled) updateMediaSession();
                if (notificationHelper != null && items != null && currentIndex < items.size()) {
                    OnDemandItem content = items.get(currentIndex);
                    notificationHelper.update(notificationSmallIcon, notificationLargeIcon, context.getString(R.string.notification_buffering), content.title, content.description, isPlaying(), paused);
                }
            } else {
                // playerState must be PLAYING before scheduleProgress runs, because
                // scheduleProgress posts nothing otherwise.
                super.onResumed();
                mainHandler.post(new OnDemandPlayWhenReadyRunnable(this, true));
                playerState = PlayerState.PLAYING;
                scheduleProgress();
                if (stateListener != null) stateListener.setState(PlayerState.PLAYING);
                broadcastState(PlayerState.PLAYING, null);
                paused = false;
                if (OnDemandServiceBinder.mediaSessionEnabled) updateMediaSession();
                if (notificationHelper != null && items != null && currentIndex < items.size()) {
                    OnDemandItem content = items.get(currentIndex);
                    notificationHelper.update(notificationSmallIcon, notificationLargeIcon, context.getString(R.string.notification_buffering), content.title, content.description, isPlaying(), paused);
                }

            }
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
    }


    @Override
    public final void seekTo(int sec) {
        // The base class records the seek, and the player seek itself is posted to the main
        // looper.
        super.seekTo(sec);
        if (player != null) {
            mainHandler.post(new PlayerStateUpdater(this, sec));
        }
    }

    @Override
    public final void play() {
        // Does nothing when items is null, currentIndex is past its end, or the item is null.
        if (items != null && currentIndex < items.size()) {

            OnDemandItem content = items.get(currentIndex);
            if (content != null) {
                super.play();
                updateMetadata(content.title, content.description, artworkUrl);
                // Registered on every play; stop, end and error unregister it inside try blocks.
                context.registerReceiver(receiver, receiverFilter);
                paused = false;
                // Interrupts any earlier load so that only the newest load thread is tracked.
                if (loadThread != null) {
                    loadThread.interrupt();
                    loadThread = null;
                }
                new Thread(new OnDemandLoader(this, content)).start();
            }
        }
    }

    @Override
    public final void stop() {
        // A no-op unless playing or paused, so calling it twice has no further effect.
        if (isPlaying() || paused) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            playWhenReady = false;
            if (OnDemandServiceBinder.mediaSessionEnabled) {
                updateMediaSession();
            }
            releaseWakeLocks(false);
            paused = false;
            prepared = false;
            if (loadThread != null) {
                loadThread.interrupt();
                loadThread = null;
            }
            if (playbackThread != null) {
                playbackThread.interrupt();
                playbackThread = null;
            }
            if (player != null) {
                mainHandler.post(new OnDemandStopRunnable(this, false));
            }
            // Set after the stop is posted, so isPlaying() reads false until the player reports
            // its next state.
            stopping = true;
            if (stateListener != null) {
                stateListener.setState(PlayerState.STOPPED);
            }
            broadcastState(PlayerState.STOPPED, null);
            releaseWakeLocks(false);
            cancelNotification();
        }
    }

    @Override
    public final void retry() {
        if (player != null) {
            // Posted to the main looper and skipped while the player is null.
            mainHandler.post(new OnDemandRetryRunnable(this));
        }
    }

    /**
     * Synchronized so concurrent loads build and post their sources one at a time. It picks HLS
     * when an m3u8 mime type or url marks the item's mime type and url, and a progressive source otherwise.
     */
    @Override
    public final synchronized void c(String url) {
        // Reads the item at currentIndex, so items and currentIndex must already point at the item
        // being loaded.
        OnDemandItem content = items.get(currentIndex);
        ArrayList<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        OkHttpClient.Builder clientBuilder = OnDemandServiceBinder.httpClient.newBuilder();
        clientBuilder.protocols(protocols);
        OkHttpClient client = clientBuilder.build();
        MediaSource mediaSource = null;
        if (url != null && (MimeTypes.APPLICATION_M3U8.equals(content.mimeType) || url.contains(".m3u8"))) {
            String userAgent = getUserAgent();
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
        } else if (url != null) {
            DataSource.Factory dataSourceFactory = null;
            // The http prefix also matches https. A scheme other than http, file or content leaves
            // the factory null.
            if (url.startsWith("http")) {
                dataSourceFactory = buildHttpSource();
            } else if (url.startsWith("file")) {
                dataSourceFactory = buildFileSource(url);
            } else if (url.startsWith("content")) {
                final ContentDataSource contentDataSource = new ContentDataSource(context);
                // The lambda returns the same ContentDataSource instance on every call.
                dataSourceFactory = () -> contentDataSource;
            }

            // 1024 * 1024 = 1,048,576 bytes, the continue-loading check interval.
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setContinueLoadingCheckIntervalBytes(1024 * 1024).createMediaSource(MediaItem.fromUri(url));
        }

        // When a pre-roll is set it starts first, and if preRollPlaying is then true the main
        // source is not posted here.
        if (preRoll != null) {
            playPreRoll();
            if (preRollPlaying) return;
        }

        // Preparation runs on the main looper, like the other player work.
        mainHandler.post(new OnDemandPreparer(this, mediaSource));
    }

    public final DataSource.Factory buildHttpSource() {
        ArrayList<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        OkHttpClient.Builder clientBuilder = OnDemandServiceBinder.httpClient.newBuilder();
        clientBuilder.protocols(protocols);
        OkHttpClient client = clientBuilder.build();
        // Returns an HTTP data source factory carrying getUserAgent().
        return new DefaultHttpDataSource.Factory().setUserAgent(getUserAgent());
    }

    public static DataSource.Factory buildFileSource(String url) {
        // A null url gives a null factory.
        if (url == null) {
            return null;
        }
        DataSpec dataSpec = new DataSpec(Uri.parse(url));
        final FileDataSource fileDataSource = new FileDataSource();
        // Opens and closes the file once as a probe. A failure is only printed, and the factory is
        // still returned.
        try {
            fileDataSource.open(dataSpec);
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        // Each call of the factory returns this same FileDataSource.
        return () -> fileDataSource;
    }


    /**
     * These callbacks are left empty, and none of them changes the binder's state.
     */
    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {}

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }


    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {}

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {}

    @Override
    public final void onPlayerError(PlaybackException error) {}

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    @Override
    public final void onMetadata(Metadata metadata) {
    }

    /**
     * Static entry point used by progressTask and playerListener to reach the private
     * scheduleProgress.
     */
    public static void dispatchProgress(OnDemandExoBinder binder) {
        binder.scheduleProgress();
    }

    // Posts a progress update while an item is playing
    private void scheduleProgress() {
        try {
            // Posts a tick only when there is a player, playerState is PLAYING, no stop is in
            // progress and items is not empty. Any exception is swallowed.
            if (player != null && playerState == PlayerState.PLAYING && !stopping) {
                if (items != null && items.size() > 0)
                    mainHandler.post(new ProgressTicker(this, 1));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Releases the wake and wifi locks if they are held
    public final void releaseWakeLocks(boolean weaklocks) {
        // The isHeld checks keep the code from releasing a lock that is not held, so repeated
        // calls are harmless.
        if (OnDemandServiceBinder.wakeLock.isHeld()) OnDemandServiceBinder.wakeLock.release();
        if (OnDemandServiceBinder.wifiLock.isHeld()) OnDemandServiceBinder.wifiLock.release();
    }

}

package com.renvolia.framework.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bauermedia.key103.R;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.common.collect.ImmutableList;

import dc.g0_2;
import dc.m0_2;

import ec.v_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kk.MetadataItem;

import mk.PlaybackNotificationManager;

import app.player.PlayerInitializer;
import app.player.PlayerReleaser;
import app.player.ReconnectRunnable;

import app.listen.ui.AnimationOrPauseRunnable;

import a3.PlayerStopRunnable;
import a3.PlayerSuspendRunnable;

import bb.TimelineRunnable;

import eb.StreamConnectRunnable;

import y9.c1_2;
import y9.e1_2;
import y9.j0_2;
import y9.k0_2;
import y9.t0_2;
import y9.u0_2;

import z9.s0_2;

/**
 * This is the streaming binder backed by the player in player. Player work is posted to
 * mainHandler, while connect and reconnect run on their own threads.
 */
public final class ExoStreamingBinder extends StreamingServiceBinder implements u0_2.d_2, ua.d_2, s0_2 {
    public static final int INITIAL_STATE = 0;
    public Handler mainHandler;
    public boolean stopRequested = false;
    public c1_2 player;
    public boolean playing = false;

    public long startTime = 0L;
    public boolean isLive = false, isSeekable = false;

    public boolean isPrepared = false, needsUpdate = false;

    /**
     * Only the load-completed callback s acts. It reports the URI and response headers, and the
     * other load callbacks do nothing.
     */
    public com.google.android.exoplayer2.source.k_2 loadListener = new com.google.android.exoplayer2.source.k_2() {
        @Override
        public final void x(int windowIndex, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, db.g_2 mediaLoadData) {
        }

        @Override
        public final void y(int windowIndex, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, db.f_2 loadEventInfo, db.g_2 mediaLoadData) {
        }

        @Override
        public final void H(int windowIndex, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, db.f_2 loadEventInfo, db.g_2 mediaLoadData, IOException error, boolean wasCanceled) {
        }

        @Override
        public final void I(int windowIndex, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, db.g_2 mediaLoadData) {
        }

        @Override
        public final void B(int windowIndex, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, db.f_2 loadEventInfo, db.g_2 mediaLoadData) {
        }

        @Override
        public final void s(int windowIndex, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, db.f_2 loadEventInfo, db.g_2 mediaLoadData) {
            // Any failure while building the bundle skips the LOAD_COMPLETED dispatch without
            // reporting anything.
            try {
                // The headers are copied into a HashMap so putSerializable receives a Serializable
                // map.
                HashMap headers = new HashMap<>();
                headers.putAll(loadEventInfo.b);
                Bundle bundle = new Bundle();
                bundle.putSerializable("uri", loadEventInfo.a.toString());
                bundle.putSerializable("headers", headers);
                dispatchState(StreamingApplication.PlayerState.LOAD_COMPLETED, bundle);
            } catch (Exception e) {
            }
        }
    };

    public ExoStreamingBinder(StreamingService service) {
        super();
        // This handler is bound to the main looper, so every posted player action runs on the main
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
        com.google.android.exoplayer2.trackselection.a_2.b_2 trackSelectionFactory = new com.google.android.exoplayer2.trackselection.a_2.b_2();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(service, trackSelectionFactory);
        y9.m_2 renderersFactory = new y9.m_2(service);
        renderersFactory.b = 1;

        // service may be null. appContext is then null, and the country code comes from the
        // locale.
        final Context appContext = service == null ? null : service.getApplicationContext();
        final int lowerBoundForBufferForPlaybackMs = 1000000;
        final int lowerBoundForBufferForPlaybackAfterRebufferMs = 2000;
        final g0_2 clock = dc.c_2.a;
        final boolean prioritizeTimeOverSizeThresholds = true;
        int ignored = m0_2.a;

        // Country code: network country first, device locale otherwise
        String countryCode;
        TelephonyManager manager;
        String networkCountryIso;
        // The network country is used only when the service exists, a TelephonyManager is returned
        // and its ISO code is non-empty. Otherwise the device locale's country is used.
        if (service != null
                && (manager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)) != null
                && !TextUtils.isEmpty(networkCountryIso = manager.getNetworkCountryIso())) {
            countryCode = a1.b_2.q(networkCountryIso);
        } else {
            countryCode = a1.b_2.q(Locale.getDefault().getCountry());
        }

        // Families
        ImmutableList families = bc.l_2.n.get_2(countryCode);
        // An empty lookup falls back to six entries of 2, because the six lookups below read
        // families.get(0) to get(5) and need all six.
        if (families.isEmpty()) {
            families = ImmutableList.of(2, 2, 2, 2, 2, 2);
        }

        HashMap<Integer, Long> maxBufferHashMap = new HashMap<>(8);
        // Key 0 takes the fixed constant above, not a per-country table value.
        maxBufferHashMap.put(0, (long) lowerBoundForBufferForPlaybackMs);
        List firstFamilyTable = bc.l_2.o;
        maxBufferHashMap.put(2, (Long) firstFamilyTable.get((Integer) families.get(0)));
        maxBufferHashMap.put(3, (Long) bc.l_2.p.get((Integer) families.get(1)));
        maxBufferHashMap.put(4, (Long) bc.l_2.q.get((Integer) families.get(2)));
        maxBufferHashMap.put(5, (Long) bc.l_2.r.get((Integer) families.get(3)));
        maxBufferHashMap.put(10, (Long) bc.l_2.s.get((Integer) families.get(4)));
        maxBufferHashMap.put(9, (Long) bc.l_2.t.get((Integer) families.get(5)));
        // Key 7 reads the same table at the same index as key 2, so both keys always hold the same
        // value.
        maxBufferHashMap.put(7, (Long) firstFamilyTable.get((Integer) families.get(0)));

        bc.l_2 loadControl = new bc.l_2(appContext, maxBufferHashMap, lowerBoundForBufferForPlaybackAfterRebufferMs, clock, prioritizeTimeOverSizeThresholds);
        // The player is built later on the main thread, so player stays null until then. Every
        // method checks player before posting work for it.
        mainHandler.post(new PlayerInitializer(this, service, renderersFactory, trackSelector, loadControl));
    }

    /**
     * This stops the service and drops the context, so play() and reconnect() return early
     * afterwards. The player is released on the main thread only if it was created.
     */
    @Override
    public final void shutdown() {
        if (notifier != null) ((PlaybackNotificationManager) notifier).cancel(12345678);
        notifier = null;
        if (service != null) service.stopSelf();
        artwork = null;
        owner = null;
        context = null;

        if (player != null) {
            mainHandler.post(new PlayerReleaser(this));
        }

        stopBufferingWatchdog();
        setActive(false);
    }

    @Override
    public final AudioEvent.AudioType getAudioType() {
        // This never reports a non-live type. It returns LIVE_SEEKABLE only when both flags are
        // set.
        return isLive && isSeekable ? AudioEvent.AudioType.LIVE_SEEKABLE : AudioEvent.AudioType.LIVE;
    }

    @Override
    public final long getPosition() {
        // The position is always reported as 0 for this stream.
        return 0L;
    }

    @Override
    public final boolean isPlaying() {
        // A requested stop overrides the playing flag.
        return !stopRequested && playing;
    }

    @Override
    public final void pause() {
        super.pause();
        if (player != null) {
            mainHandler.post(new AnimationOrPauseRunnable(this, 1));
        }
    }

    @Override
    public final void resume() {
        if (player != null) {
            mainHandler.post(new com.revenuecat.purchases.a_2(this, 1));
        }
    }

    @Override
    public final synchronized void play(final String url) {
        // This is synchronized with reconnect(), so the connectThread check and the thread start
        // never interleave between them. A null context, as after shutdown(), makes this a no-op.
        if (connectThread != null) return;
        if (context == null) return;
        new Thread(new StreamConnectRunnable(this, 2, url)).start();

        if (notifier != null)
            ((PlaybackNotificationManager) notifier).show(notificationIcon, artwork, context.getString(R.string.notification_connecting), notificationTitle, notificationText, isPlaying(), false);
        // BUFFERING is reported right away, before the connect thread has done anything.
        if (stateListener != null) stateListener.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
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
            // playing and paused are set before the thread starts, so isPlaying() is true during
            // the reconnect unless a stop was requested.
            if (connectThread == null && context != null) {
                playing = true;
                paused = false;
                new Thread(new ReconnectRunnable(this)).start();
            }
        }
    }

    @Override
    public final void stop() {
        super.stop();
        // Queued titles and any pending dispatch are dropped, so nothing queued before the stop is
        // delivered after it.
        metadataQueue.clear();
        metadataHandler.removeCallbacks(metadataDispatcher);
        paused = false;
        playing = false;
        if (connectThread != null) {
            connectThread.interrupt();
            // Clearing the thread lets play() and reconnect() start a new connection, since both
            // refuse while connectThread is non-null.
            connectThread = null;
        }

        try {
            if (player != null) {
                mainHandler.post(new PlayerStopRunnable(this, 1));
            }
        } catch (Exception e) {
        }

        // This is set after the player stop is posted. isPlaying() reports false until the next
        // player state change clears it.
        stopRequested = true;
        if (stateListener != null) stateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);
        dispatchState(StreamingApplication.PlayerState.STOPPED, null);
        setActive(false);
    }

    @Override
    public final void suspendPlayback() {
        super.suspendPlayback();
        if (player != null) {
            mainHandler.post(new PlayerSuspendRunnable(this, 2));
        }
    }

    public final void queueMetadata(String str) {
        // Without a state listener the title is dropped, not queued. The timestamp is wall-clock
        // milliseconds.
        if (stateListener == null) return;
        metadataQueue.add(new MetadataItem(str, new Date().getTime()));
        // Dispatch is scheduled only while playing. Otherwise the item stays queued until the
        // dispatcher runs or stop() clears the queue.
        if (isPlaying()) metadataHandler.postDelayed(metadataDispatcher, 0L);
    }

    /**
     * Each metadata entry becomes at most one queued string. ID3 frames use the "id:...,value:..."
     * format, and entry types not listed here are skipped.
     */
    @Override
    public final void n(Metadata metadata) {
        for (int i = 0; i < metadata.a.length; i++) {
            Metadata.Entry entry = metadata.a[i];
            String entryStr = null;
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame data = (TextInformationFrame) entry;
                if (data != null) {
                    entryStr = "id:" + data.a + ",value:" + data.c;
                }

            } else if (entry instanceof CommentFrame) {
                CommentFrame data = (CommentFrame) entry;
                if (data != null) {
                    entryStr = "id:" + data.a + ",value:" + data.d;
                }

            } else if (entry instanceof UrlLinkFrame) {
                UrlLinkFrame data = (UrlLinkFrame) entry;
                if (data != null) {
                    entryStr = "id:" + data.a + ",value:" + data.b + ",url:" + data.c;
                }

            } else if (entry instanceof IcyInfo) {
                // The Arrays.toString form of the raw bytes is kept if US-ASCII decoding throws.
                entryStr = Arrays.toString(((IcyInfo) entry).a);
                try {
                    entryStr = new String(((IcyInfo) entry).a, StandardCharsets.US_ASCII);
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
    public final void onPlaybackParametersChanged(t0_2 playbackParameters) {
        playbackParameters.toString();
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        error.getMessage();
        boolean behindLiveWindow = error.getCause() instanceof BehindLiveWindowException;
        error.printStackTrace();
        // A paused player is left as it is on error. Otherwise playback stops, and stopRequested
        // is cleared afterwards so isPlaying() follows the playing flag again.
        if (!paused) {
            stopPlayback();
            stopRequested = false;
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Every state change clears stopRequested, so isPlaying() falls back to the playing flag
        // after any transition.
        stopRequested = false;
        switch (state) {
            case 2: { // buffering
                bufferingStartedAt = System.currentTimeMillis();
                if (stateListener != null) stateListener.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
                dispatchState(StreamingApplication.PlayerState.BUFFERING, null);
                notificationChanged = true;
                refreshNotification();
                playing = true;
            }
            break;
            // playing is cleared before stopPlayback() runs.
            case 4: { // ended
                if (stateListener != null) stateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);
                dispatchState(StreamingApplication.PlayerState.STOPPED, null);
                notificationChanged = true;
                refreshNotification();
                playing = false;
                stopPlayback();
            }
            break;
            case 1: { // idle
                playing = false;
            }
            break;
            case 3: { // ready
                // A ready state while paused neither reports PLAYING nor changes playing. Only an
                // unpaused ready state resets reconnectAttempts to 0.
                if (!paused) {
                    reconnecting = false;
                    onPlaybackStarted();
                    reconnectAttempts = 0;
                    if (stateListener != null) stateListener.onStateChanged(StreamingApplication.PlayerState.PLAYING);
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
        // The buffering watchdog runs only while the state is 2. Any other state, including one
        // not handled in the switch, stops it.
        if (state == 2) startBufferingWatchdog();
        else stopBufferingWatchdog();

        // This runs for every state, even after the branches above have already refreshed.
        refreshNotification();
    }

    @Override
    public final void onTimelineChanged(e1_2 timeline, int reason) {

        // Timeline changes are ignored until the player exists. The work is posted only when p()
        // is false.
        if (player != null) {

            if (!timeline.p()) {
                mainHandler.post(new TimelineRunnable(this, 2, timeline));
            }
        }

    }

    /**
     * The remaining listener callbacks have no effect. Only the overrides above change state or
     * dispatch events.
     */
    @Override
    public final void A() {
    }

    @Override
    public final void A0(s0_2.a_2 eventTime, zb.g_2 trackSelections) {
    }

    @Override
    public final void B() {
    }

    @Override
    public final void B0(s0_2.a_2 eventTime, int value) {
    }

    @Override
    public final void C(int surfaceWidth, int surfaceHeight) {
    }

    @Override
    public final void C0() {
    }

    @Override
    public final void D() {
    }

    @Override
    public final void D0(s0_2.a_2 eventTime, int reason) {
    }

    @Override
    public final void E(int dimensionDisparity, s0_2.a_2 eventTime) {
    }

    @Override
    public final void E0() {
    }

    @Override
    public final void F(s0_2.a_2 eventTime, boolean enabled) {
    }

    @Override
    public final void G(s0_2.a_2 eventTime, int playbackState) {
    }

    @Override
    public final void H(s0_2.a_2 eventTime, PlaybackException error) {
    }

    @Override
    public final void I() {
    }

    @Override
    public final void J() {
    }

    @Override
    public final void K() {
    }

    @Override
    public final void L() {
    }

    @Override
    public final void M(s0_2.a_2 eventTime) {
    }

    @Override
    public final void N(s0_2.a_2 eventTime, db.f_2 loadEventInfo, db.g_2 mediaLoadData) {
    }

    @Override
    public final void O(s0_2.a_2 eventTime, int droppedFrames) {
    }

    @Override
    public final void P(s0_2.a_2 eventTime, Exception error) {
    }

    @Override
    public final void Q(s0_2.a_2 eventTime, db.f_2 loadEventInfo, db.g_2 mediaLoadData) {
    }

    @Override
    public final void R(s0_2.a_2 eventTime) {
    }

    @Override
    public final void T(aa.e_2 audioAttributes) {
    }

    @Override
    public final void U(s0_2.a_2 eventTime, Metadata metadata) {
    }

    @Override
    public final void V(int width, int height) {
    }

    @Override
    public final void W(s0_2.a_2 eventTime, int state) {
    }

    @Override
    public final void Y(s0_2.a_2 eventTime) {
    }

    @Override
    public final void Z(s0_2.a_2 eventTime, String decoderName) {
    }

    @Override
    public final void a(v_2 decoderCounters) {
    }

    @Override
    public final void a0(s0_2.a_2 eventTime, String decoderName) {
    }

    @Override
    public final void b(boolean skipSilenceEnabled) {
    }

    @Override
    public final void b0() {
    }

    @Override
    public final void c0(s0_2.a_2 eventTime, v_2 decoderCounters) {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void d0(int reason, u0_2.e_2 oldPosition, u0_2.e_2 newPosition, s0_2.a_2 eventTime) {
    }

    @Override
    public final void e() {
    }

    @Override
    public final void e0() {
    }

    @Override
    public final void f(s0_2.a_2 eventTime, float volume) {
    }

    @Override
    public final void f0() {
    }

    @Override
    public final void g() {
    }

    @Override
    public final void g0(s0_2.a_2 eventTime, db.f_2 loadEventInfo, db.g_2 mediaLoadData) {
    }

    @Override
    public final void h(s0_2.a_2 eventTime) {
    }

    @Override
    public final void h0(s0_2.a_2 eventTime) {
    }

    @Override
    public final void i() {
    }

    @Override
    public final void i0(s0_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void j(s0_2.a_2 eventTime, boolean isLoading) {
    }

    @Override
    public final void j0(s0_2.a_2 eventTime, int repeatMode) {
    }

    @Override
    public final void k() {
    }

    @Override
    public final void k0() {
    }

    @Override
    public final void l() {
    }

    @Override
    public final void l0(s0_2.a_2 eventTime, String decoderName) {
    }

    @Override
    public final void m() {
    }

    @Override
    public final void m0() {
    }

    @Override
    public final void n0(s0_2.a_2 eventTime, boolean skipSilenceEnabled) {
    }

    @Override
    public final void o(s0_2.a_2 eventTime) {
    }

    @Override
    public final void o0(s0_2.a_2 eventTime, int state, long volumeDb, long effectiveDurationMs) {
    }

    @Override
    public final void onAvailableCommandsChanged(u0_2.a_2 availableCommands) {
    }

    @Override
    public final void onEvents(u0_2 player, u0_2.c_2 events) {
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
    public final void onMediaItemTransition(j0_2 mediaItem, int reason) {
    }

    @Override
    public final void onMediaMetadataChanged(k0_2 mediaMetadata) {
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
    public final void onPositionDiscontinuity(u0_2.e_2 oldPosition, u0_2.e_2 newPosition, int reason) {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onStaticMetadataChanged(List metadataList) {
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, zb.g_2 trackSelections) {
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    @Override
    public final void p(s0_2.a_2 eventTime, t0_2 playbackParameters) {
    }

    @Override
    public final void p0() {
    }

    @Override
    public final void q() {
    }

    @Override
    public final void q0(s0_2.a_2 eventTime, boolean shuffleModeEnabled) {
    }

    @Override
    public final void r(List cues) {
    }

    @Override
    public final void r0() {
    }

    @Override
    public final void s(s0_2.a_2 eventTime) {
    }

    @Override
    public final void s0() {
    }

    @Override
    public final void t(s0_2.a_2 eventTime) {
    }

    @Override
    public final void t0(s0_2.a_2 eventTime, Format format) {
    }

    @Override
    public final void u(s0_2.a_2 eventTime, int width, int height) {
    }

    @Override
    public final void u0() {
    }

    @Override
    public final void v(s0_2.a_2 eventTime, aa.e_2 audioAttributes) {
    }

    @Override
    public final void v0(s0_2.a_2 eventTime, db.g_2 mediaLoadData) {
    }

    @Override
    public final void w(s0_2.a_2 eventTime, Object output) {
    }

    @Override
    public final void w0(s0_2.a_2 eventTime, db.g_2 mediaLoadData) {
    }

    @Override
    public final void x(s0_2.a_2 eventTime, String decoderName) {
    }

    @Override
    public final void x0() {
    }

    @Override
    public final void y() {
    }

    @Override
    public final void y0() {
    }

    @Override
    public final void z(s0_2.a_2 eventTime, Format format) {
    }

    @Override
    public final void z0(s0_2.a_2 eventTime, db.f_2 loadEventInfo, db.g_2 mediaLoadData, IOException error) {
    }
}

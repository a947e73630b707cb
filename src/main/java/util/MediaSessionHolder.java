/*
 * Lazily makes one instance per process, and its constructor opens the session straight away. The
 * last playback state is kept in a field, so a session rebuilt by refreshSession starts from it.
 * Every transport callback does nothing unless the kept context is the StreamingApplication. It
 * sends commands to on-demand playback while an item is playing or paused, and to live playback
 * otherwise.
 */
package util;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.renvolia.framework.player.StreamingApplication;

/**
 * Holds the app's one media session and answers its transport controls (play, pause, stop, next,
 * previous, seek) by driving the application's live or on-demand playback.
 */
public final class MediaSessionHolder extends MediaSessionCompat.Callback {
    public static final String TAG = "ListenMediaSession";

    private static MediaSessionHolder instance;

    public final Context context;
    public MediaSessionCompat mediaSession;
    public PlaybackStateCompat playbackState;

    private MediaSessionHolder(Context context) {
        // The application context is kept when there is one, so the singleton holds no
        // shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        refreshSession();
    }

    public static synchronized MediaSessionHolder getInstance(Context context) {
        if (instance == null) instance = new MediaSessionHolder(context);
        return instance;
    }

    /** Makes the session again when it was released, and makes it active with this as callback. */
    public void refreshSession() {
        // A new session is built only when the public field is null, so clearing it makes the next
        // call rebuild the session.
        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(context, TAG);
            mediaSession.setCallback(this, null);
            if (playbackState != null) mediaSession.setPlaybackState(playbackState);
        }
        mediaSession.setActive(true);
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        // The state is stored even without a session, so that refreshSession can apply it later.
        playbackState = state;
        if (mediaSession != null) mediaSession.setPlaybackState(state);
    }

    private StreamingApplication app() {
        // A null result here makes each callback return without acting.
        return context instanceof StreamingApplication ? (StreamingApplication) context : null;
    }

    private boolean onDemandLoaded(StreamingApplication app) {
        // An on-demand item counts as loaded only while it is playing or paused; a stopped one
        // hands control to live.
        return app.onDemandBinder != null && (app.onDemandBinder.isPlaying() || app.onDemandBinder.paused);
    }

    @Override
    public void onPlay() {
        StreamingApplication app = app();
        if (app == null) return;
        if (onDemandLoaded(app)) {
            // togglePause is called only when paused, because on a playing item it would pause it
            // instead.
            if (app.onDemandBinder.paused) app.onDemandBinder.togglePause();
        } else {
            app.resumeLive();
        }
    }

    @Override
    public void onPause() {
        StreamingApplication app = app();
        if (app == null) return;
        if (onDemandLoaded(app)) {
            // The paused check keeps a second pause request from reaching an item that is already
            // paused.
            if (!app.onDemandBinder.paused) app.onDemandBinder.pause();
        } else {
            app.pauseLive();
        }
    }

    @Override
    public void onStop() {
        StreamingApplication app = app();
        if (app == null) return;
        // Both live and on-demand playback are stopped, whichever one is active.
        app.stopStreaming();
        app.stopOnDemand();
    }

    @Override
    public void onSkipToNext() {
        StreamingApplication app = app();
        if (app != null && app.onDemandBinder != null) app.onDemandBinder.playNext();
    }

    @Override
    public void onSkipToPrevious() {
        StreamingApplication app = app();
        if (app != null && app.onDemandBinder != null) app.onDemandBinder.playPrevious();
    }

    @Override
    public void onSeekTo(long pos) {
        StreamingApplication app = app();
        // The position is cast from long to int, so values above about 24.8 days in milliseconds
        // overflow.
        if (app != null) app.seekTo((int) pos);
    }
}

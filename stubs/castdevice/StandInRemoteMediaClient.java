package castdevice;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzas;
import com.google.android.gms.common.api.PendingResult;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the media player of a cast device (no device and no Play services here). It is a
 * RemoteMediaClient that plays nothing: it keeps the loaded media, the player state and a position
 * that advances in real time while playing, and tells the registered callbacks about every change,
 * as the receiver's status messages would. The PendingResults of the real client are not made.
 */
public class StandInRemoteMediaClient extends RemoteMediaClient {

    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long positionMs;
    private long playingSince = -1;

    public StandInRemoteMediaClient() {
        super(new zzas(NAMESPACE));
    }

    /**
     * The base constructor registers the callback of its media queue before this class's fields
     * are set; the queue is not used here, so that registration is dropped.
     */
    @Override
    public void registerCallback(Callback callback) {
        if (callbacks != null && callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public PendingResult<MediaChannelResult> load(MediaInfo info, MediaLoadOptions options) {
        mediaInfo = info;
        positionMs = options != null ? Math.max(0, options.getPlayPosition()) : 0;
        playingSince = -1;
        setState(MediaStatus.PLAYER_STATE_BUFFERING);
        if (options == null || options.getAutoplay()) {
            playingSince = SystemClock.elapsedRealtime();
            setState(MediaStatus.PLAYER_STATE_PLAYING);
        } else {
            setState(MediaStatus.PLAYER_STATE_PAUSED);
        }
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> play() {
        if (mediaInfo == null || playerState == MediaStatus.PLAYER_STATE_PLAYING) return null;
        playingSince = SystemClock.elapsedRealtime();
        setState(MediaStatus.PLAYER_STATE_PLAYING);
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> pause() {
        if (playerState != MediaStatus.PLAYER_STATE_PLAYING) return null;
        positionMs = getApproximateStreamPosition();
        playingSince = -1;
        setState(MediaStatus.PLAYER_STATE_PAUSED);
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> seek(long position) {
        if (mediaInfo == null) return null;
        final long duration = getStreamDuration();
        positionMs = duration > 0 ? Math.min(Math.max(0, position), duration) : Math.max(0, position);
        if (playingSince >= 0) playingSince = SystemClock.elapsedRealtime();
        notifyStatus();
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> stop() {
        positionMs = 0;
        playingSince = -1;
        setState(MediaStatus.PLAYER_STATE_IDLE);
        return null;
    }

    @Override
    public void togglePlayback() {
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) pause(); else play();
    }

    /** Plays the loaded media to its end: the device goes idle, as at the end of an episode. */
    public void finishMedia() {
        positionMs = getStreamDuration() > 0 ? getStreamDuration() : getApproximateStreamPosition();
        playingSince = -1;
        setState(MediaStatus.PLAYER_STATE_IDLE);
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    @Override
    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    @Override
    public boolean isBuffering() {
        return playerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    @Override
    public boolean hasMediaSession() {
        return mediaInfo != null;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public MediaStatus getMediaStatus() {
        return null;
    }

    @Override
    public long getStreamDuration() {
        return mediaInfo != null ? mediaInfo.getStreamDuration() : 0;
    }

    @Override
    public long getApproximateStreamPosition() {
        long position = positionMs;
        if (playingSince >= 0) position += SystemClock.elapsedRealtime() - playingSince;
        final long duration = getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public boolean isLiveStream() {
        return mediaInfo != null && mediaInfo.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    private void setState(int state) {
        playerState = state;
        notifyStatus();
    }

    private void notifyStatus() {
        for (Callback callback : callbacks) {
            callback.onStatusUpdated();
        }
    }
}

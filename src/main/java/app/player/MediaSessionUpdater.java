/*
 * Publishes title, artist, artwork and a playing or stopped state to the shared media session. The
 * source is either the local streaming binder or the cast service, depending on which constructor
 * was used. Title, artist and artwork are fixed at construction, while the playing and showArtwork
 * flags are read when the task runs. Each run deactivates and refreshes the session held by
 * MediaSessionHolder, then sets the playback state before the metadata.
 */
package app.player;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.util.ArrayList;
import java.util.List;

import util.MediaSessionHolder;
import util.NetworkUtils;

public final class MediaSessionUpdater implements Runnable
{
    public final StreamingServiceBinder service;
    /** Set instead of service when the cast service publishes what the cast device plays. */
    public final AimChromecastService castService;
    public final String title, artist;
    public final Bitmap artwork;

    public MediaSessionUpdater(final StreamingServiceBinder service, final String title, final String artist, final Bitmap artwork)
    {
        this.service = service;
        this.castService = null;
        this.title = title;
        this.artist = artist;
        this.artwork = artwork;
    }

    public MediaSessionUpdater(final AimChromecastService castService, final String title, final String artist, final Bitmap artwork)
    {
        this.service = null;
        this.castService = castService;
        this.title = title;
        this.artist = artist;
        this.artwork = artwork;
    }

    @Override
    public void run()
    {
        // A streaming binder without a bound service has nothing to describe, so the update is
        // skipped; the cast path has no such check.
        if (service != null && service.boundService == null) return;
        try
        {
            final MediaSessionHolder msh = MediaSessionHolder.getInstance(MainApplication.instance);

            // The session is deactivated before refreshSession, and mediaSession is read again
            // afterwards, so the metadata goes to whatever session the refresh leaves in place.
            if (msh.mediaSession != null) msh.mediaSession.setActive(false);
            msh.refreshSession();

            final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

            final List<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();

            boolean playing = service != null ? service.isStreaming() : AimChromecast.getInstance().isPlaying();
            // Only PLAYING or STOPPED is ever reported, never PAUSED. The position is
            // PLAYBACK_POSITION_UNKNOWN at speed 1, stamped with elapsedRealtime, and the same
            // constant is reused as the active queue item id.
            int state = playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_STOPPED;

            final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1, SystemClock.elapsedRealtime())
                    .setBufferedPosition(0)
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP)
                    .setActiveQueueItemId(PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN);
            for (PlaybackStateCompat.CustomAction action : customActions) stateBuilder.addCustomAction(action);
            final PlaybackStateCompat playbackStateCompat = stateBuilder.build();

            msh.setPlaybackState(playbackStateCompat);

            // A title or artist that NetworkUtils.isEmpty reports as empty becomes "-" in both the
            // display and plain keys; for example, an empty artist yields the subtitle "-".
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, NetworkUtils.isEmpty(title) ? "-" : title);
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, NetworkUtils.isEmpty(artist) ? "-" : artist);

            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, NetworkUtils.isEmpty(title) ? "-" : title);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, NetworkUtils.isEmpty(artist) ? "-" : artist);

            boolean showArtwork = service != null ? service.showArtwork : castService.showArtwork;
            // Artwork is attached only when the active source allows it and the bitmap is present
            // and not recycled, because a recycled bitmap cannot be drawn.
            if (showArtwork && artwork != null && !artwork.isRecycled())
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork);

            final MediaMetadataCompat mediaMetadataCompat = builder.build();

            if (msh.mediaSession != null) msh.mediaSession.setMetadata(mediaMetadataCompat);

        } catch (final ClassCastException e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Runs a bound Android service that mirrors an active cast session on the device, driven by the
 * AimChromecast singleton. Intents whose action is this class's package name plus a suffix are
 * turned into playback calls on that singleton. ArtworkTask downloads cover art, caches it and
 * passes it to the PlaybackNotifier listener and to updateMetadata. updateMetadata publishes
 * title, artist and artwork through MediaSessionUpdater from API 26, and through a
 * RemoteControlClientCompat below that. onBind registers the service for audio events, so
 * audioEventReceived can cancel the notification once the player goes idle after a STOP intent.
 */
package com.renvolia.framework.chromecast;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bauermedia.key103.R;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.AudioService;
import com.renvolia.framework.player.RemoteControlClientCompat;
import com.renvolia.framework.player.StreamingApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.player.MediaSessionUpdater;

import com.renvolia.framework.player.PlaybackNotifier;

import com.renvolia.framework.player.AudioEventListener;
import audio.MediaButtonHelper;
import audio.RemoteControlHelper;

import util.ImageCache;

public class AimChromecastService extends AudioService implements AudioEventListener {

    // media
    public AudioManager audioManager=null;
    public MediaBinder binder = new MediaBinder();
    /**
     * Static switch shared by every instance; when false, updateMetadata returns before publishing
     * anything.
     */
    public static boolean useMediaSession = true;
    /**
     * Below API 26 this is replaced by a newly built client on every updateMetadata call rather
     * than reused.
     */
    public RemoteControlClientCompat mediaSession;
    public ComponentName mediaButtonReceiver;
    /**
     * Passed to listener.update next to the downloaded bitmap.
     */
    public int defaultArtworkRes = R.drawable.status;
    public String title, artist;
    public boolean showArtwork = true;
    public Bitmap artwork, currentArtwork;
    public PlaybackNotifier listener;
    /**
     * Set by the STOP intent and read when an IDLE event arrives, linking the stop request to the
     * later notification cancel.
     */
    public boolean stopRequested;
    public PlaybackNotifier.Callback castCallback;
    /**
     * When true, a STOP intent leaves stopRequested false, so the later IDLE event does not cancel
     * the notification.
     */
    public static boolean keepSessionOnStop = false;

    // -------------------------------------------------------------------------------------------
    // Images
    // -------------------------------------------------------------------------------------------

    public ImageCache imageCache;

    /**
     * Downloads the image at the first URL only, decodes it, and stores it in imageCache keyed by
     * that URL string.
     */
    public final class ArtworkTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public final Bitmap doInBackground(String... urls) {
            // Stays null on any failure, and onPostExecute then passes null on as the artwork.
            Bitmap bm = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream in = connection.getInputStream();
                try {
                    bm = BitmapFactory.decodeStream(in);
                } finally {
                    // Closed in its own finally so the stream is released even if decoding throws,
                    // before the outer finally disconnects.
                    in.close();
                }
                // Only successful decodes are cached, so a failed URL is not cached as null.
                if (bm != null)
                    imageCache.put(urls[0], bm);

            } catch (IOException e) {
                // do not
            } catch (Error e) {
                // Errors such as OutOfMemoryError during decoding are absorbed after requesting a
                // garbage collection, and the task returns whatever bm holds.
                System.gc();
            } finally {
                if (connection != null) connection.disconnect();
            }

            return bm;
        }

        @Override
        public final void onPostExecute(Bitmap bm) {
            // Results that arrive after the session has ended are dropped, leaving artwork,
            // currentArtwork and the listener untouched.
            if(AimChromecast.getInstance().hasSession())
            {
                currentArtwork = bm;
                artwork = bm;
                if (listener!=null) listener.update(defaultArtworkRes, bm, null, title, artist, AimChromecast.getInstance().isPlaying(), AimChromecast.getInstance().canSeek());
                updateMetadata();
            }
        }
    }

    public final void updateMetadata() {
        // Both guards must pass: a connected cast device and useMediaSession enabled.
        if (!AimChromecast.getInstance().isConnected()) return;

        if (!useMediaSession) return;

        if (Build.VERSION.SDK_INT >= 26) {
            // Posted to the main looper so MediaSessionUpdater runs on the main thread whichever
            // thread called updateMetadata.
            new Handler(Looper.getMainLooper()).post(new MediaSessionUpdater(this, title, artist, artwork));
        } else  {
            Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
            i.setComponent(mediaButtonReceiver);

            // Request code 0 and flags 0; each call builds a fresh broadcast PendingIntent aimed
            // at mediaButtonReceiver.
            PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 0, i, 0);

            mediaSession = new RemoteControlClientCompat(mbrIntent);

            MediaButtonHelper.registerMediaButtonEventReceiver(audioManager, mediaButtonReceiver);
            RemoteControlHelper.registerRemoteControlClient(audioManager, mediaSession);

            // transport controls: play and stop
            mediaSession.setTransportControlFlags(36);

            // Picks one of two playback state codes according to whether the cast player reports
            // it is playing.
            if (AimChromecast.getInstance().isPlaying()) {
                mediaSession.setPlaybackState(3);
            } else {
                mediaSession.setPlaybackState(1);
            }

            RemoteControlClientCompat.MetadataEditorCompat metadataBuilder = mediaSession.editMetadata();
            metadataBuilder.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
            metadataBuilder.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
            // When showArtwork is false, no artwork is written and only title and artist are
            // applied.
            if (showArtwork) metadataBuilder.putArtwork(artwork);
            metadataBuilder.apply();
        }
    }

    @Override
    public final void audioEventReceived(AudioEvent e) {
        // Both conditions are needed, so an IDLE event without a preceding STOP intent keeps the
        // notification.
        if (e.state == StreamingApplication.PlayerState.IDLE && stopRequested) {
            // Cancels using a fixed notification id, which must match the id the notifier shows it
            // under.
            if (listener!=null) listener.cancel(12345678);
        }
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        // Registers the listener each time a client binds.
        AimChromecast.getInstance().addListener(this);
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        imageCache = ImageCache.getInstance();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {

        // Intents are ignored while no cast device is connected. Actions are this class's package
        // name plus a suffix, e.g. "com.renvolia.framework.chromecast.action.PLAY".
        if (intent != null && AimChromecast.getInstance().isConnected()) {
            String action = intent.getAction();
            // Taken from the runtime class, so a subclass in another package would change the
            // expected action prefix.
            String packageName = this.getClass().getPackage().getName();
            if (action != null)
            {
                if (action.equals(packageName + ".action.PLAY")) {
                    AimChromecast.getInstance().play();
                } else if (action.equals(packageName + ".action.STOP")) {
                    AimChromecast.getInstance().stop();
                    stopRequested = !keepSessionOnStop;
                } else if (action.equals(packageName + ".action.PAUSE_ONDEMAND")) {
                        AimChromecast.getInstance().pauseOnDemand();
                } else if (action.equals(packageName + ".action.PLAY_PAUSE")) {
                    // Live streams toggle between stop and play by the current playing state,
                    // while on-demand content always goes through pauseOnDemand.
                    if (AimChromecast.getInstance().isLive()) {
                        if (AimChromecast.getInstance().isPlaying()) {
                            AimChromecast.getInstance().stop();
                        } else {
                            AimChromecast.getInstance().play();
                        }
                    } else {
                        AimChromecast.getInstance().pauseOnDemand();
                    }
                } else if (action.equals(packageName + ".action.NEXT")) {
                    AimChromecast.getInstance().next();
                } else if (action.equals(packageName + ".action.PREVIOUS")) {
                    AimChromecast.getInstance().previous();
                } else if (action.equals(packageName + ".action.FORWARD")) {
                    AimChromecast.getInstance().fastForward();
                } else if (action.equals(packageName + ".action.REWIND")) {
                    AimChromecast.getInstance().rewind();
                } else if (action.equals(packageName + ".action.CLOSE")) {
                    AimChromecast.getInstance().close();
                }
            }
        }

        // START_NOT_STICKY means the system will not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public final void onTaskRemoved(final Intent rootIntent) {
        // The cast connection is released before the service stops itself when the user removes
        // the app's task.
        AimChromecast.getInstance().release();

        // Release the service itself
        this.stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    public final class MediaBinder extends Binder {
    }
}

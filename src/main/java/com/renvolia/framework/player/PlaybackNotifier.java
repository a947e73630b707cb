package com.renvolia.framework.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Shows, updates and removes the ongoing playback notification of the live and on-demand binders.
 */
public class PlaybackNotifier {
    public static final String CHANNEL_ID = "playback";

    public final Context context;
    public final NotificationManager manager;

    public PlaybackNotifier(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Posts the notification with the given artwork; status is the ticker line (connecting, playing). */
    public void show(int icon, Bitmap artwork, String status, String title, String text, boolean playing, boolean paused) {
        if (manager == null) return;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(paused ? null : status)
                .setTicker(status)
                .setOnlyAlertOnce(true)
                .setOngoing(playing && !paused)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (artwork != null && !artwork.isRecycled()) builder.setLargeIcon(artwork);
        Notification notification = builder.build();
        manager.notify(StreamingServiceBinder.NOTIFICATION_ID, notification);
    }

    /** As show, with the large icon given as a drawable resource. */
    public void show(int smallIcon, int largeIcon, String status, String title, String text, boolean playing, boolean paused) {
        Bitmap artwork = largeIcon != 0 ? BitmapFactory.decodeResource(context.getResources(), largeIcon) : null;
        show(smallIcon, artwork, status, title, text, playing, paused);
    }

    /** Refreshes the posted notification with a new status and play state. */
    public void update(int smallIcon, int largeIcon, String status, String title, String text, boolean playing, boolean paused) {
        show(smallIcon, largeIcon, status, title, text, playing, paused);
    }

    /** Refreshes the posted notification with a new artwork, status and play state. */
    public void update(int smallIcon, Bitmap artwork, String status, String title, String text, boolean playing, boolean paused) {
        show(smallIcon, artwork, status, title, text, playing, paused);
    }

    public void cancel(int id) {
        if (manager != null) manager.cancel(id);
    }

    /** Told of the notification's buttons, by their action names. */
    public interface Callback {
        void onAction(String action);
    }

    /** What the cast notification shows: the artwork and the seek buttons for episodes. */
    public static class Options {
        public boolean showArtwork = true;
        public boolean showSeekButtons = true;
    }
}

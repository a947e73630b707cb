/*
 * Turns each incoming push message into a tappable notification that launches this app, passing
 * along any "url" from the message's data. Title and body come from the data map first and fall
 * back to the notification block. A time-derived id is shared by the pending intent and the
 * notification, and the channel is registered before the notification is posted.
 */
package com.bratebex.listen.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bauermedia.key103.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages and shows each as a notification; tapping it starts the app, and a
 * message with a "url" opens that link in the app as a deep link.
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Data keys take precedence, so a message carrying both a data "title" and a notification
        // title shows the data one.
        Map<String, String> data = message.getData();
        String title = data.get("title");
        String body = data.get("body");
        if (message.getNotification() != null) {
            title = title != null ? title : message.getNotification().getTitle();
            body = body != null ? body : message.getNotification().getBody();
        }
        // If the package has no launchable activity there is nothing to open on tap, so no
        // notification is posted at all.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open == null) {
            return;
        }
        if (data.get("url") != null) {
            open.putExtra("url", data.get("url"));
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Masking keeps the low 28 bits, giving a non-negative value from 0 to 268435455. Using it
        // as both request code and notification id lets each message keep its own notification and
        // extras instead of replacing the previous one.
        int id = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent tap = PendingIntent.getActivity(this, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Channels exist only from Android O onwards; registering the same ID on every message is
        // allowed and keeps the channel present before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.status)
                .setContentTitle(title != null ? title : getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(tap);
        NotificationManagerCompat.from(this).notify(id, notification.build());
    }
}

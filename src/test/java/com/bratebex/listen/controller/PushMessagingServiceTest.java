/*
 * Feeds two RemoteMessages to PushMessagingService, one with a url and one without. It then reads
 * back the notifications posted, through Robolectric's NotificationManager shadow. Each
 * notification's content intent is read from its shadow to check that a tap opens
 * app.listen.ui.SessionProvider and carries the url extra only when the message had one.
 */
package com.bratebex.listen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes a notification whose tap starts the app with the message's link. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    /**
     * Puts a "title" key in the bundle, and a "url" key only when url is not null, so the second
     * message has no url key at all.
     */
    private static RemoteMessage message(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if (url != null) {
            bundle.putString("url", url);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void aMessageWithAUrlOpensTheAppAtThatLink() {
        Context context = RuntimeEnvironment.getApplication();
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        service.onMessageReceived(message("New episode", "listen://podcast/301/play"));
        service.onMessageReceived(message("Hello", null));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Two notifications mean the second message did not replace the first.
        assertEquals(2, notifications.size());
        Notification withLink = null;
        Notification plain = null;
        // Notifications are told apart by title rather than by position; any title other than "New
        // episode" counts as the plain one.
        for (Notification notification : notifications) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            if ("New episode".equals(title)) {
                withLink = notification;
            } else {
                plain = notification;
            }
        }
        Intent open = shadowOf(withLink.contentIntent).getSavedIntent();
        assertEquals("app.listen.ui.SessionProvider", open.getComponent().getClassName());
        assertEquals("listen://podcast/301/play", open.getStringExtra("url"));
        // The plain message's intent has no url extra, so getStringExtra returns null.
        assertNull(shadowOf(plain.contentIntent).getSavedIntent().getStringExtra("url"));
    }
}

/*
 * Runs the live stream as an Android service: onCreate builds one ExoStreamingBinder, points it
 * back at this service and, when the application is a StreamingApplication, makes that application
 * its state client. Every bind receives that same binder, and restarts are sticky only while
 * StreamingServiceBinder.keepAlive is set.
 */
package com.renvolia.framework.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The live radio service: it owns the ExoStreamingBinder, which the application binds to and drives.
 */
public class StreamingService extends Service {
    public ExoStreamingBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ExoStreamingBinder(this);
        binder.boundService = this;
        if (getApplication() instanceof StreamingApplication) {
            binder.setClient((StreamingApplication) getApplication());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return StreamingServiceBinder.keepAlive ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (binder != null) {
            // Cleared before stopping, so the binder holds no reference to the service being
            // destroyed.
            binder.boundService = null;
            binder.stop();
            binder.shutdown();
        }
        super.onDestroy();
    }
}

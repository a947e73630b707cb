/*
 * Hosts the on-demand binder: onCreate builds it and ties it to this service, onBind returns that
 * same instance to each client, and onDestroy releases it. A restart after the process is killed
 * is asked for only when OnDemandServiceBinder.keepAlive is set.
 */
package com.renvolia.framework.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The on-demand episode service: it owns the OnDemandExoBinder, which the application binds to and
 * drives.
 */
public class OnDemandService extends Service {
    public OnDemandExoBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new OnDemandExoBinder(this);
        binder.init(this);
        // Only a StreamingApplication can take the binder's state reports.
        if (getApplication() instanceof StreamingApplication) {
            binder.stateListener = (StreamingApplication) getApplication();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return OnDemandServiceBinder.keepAlive ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (binder != null) binder.release();
        super.onDestroy();
    }
}

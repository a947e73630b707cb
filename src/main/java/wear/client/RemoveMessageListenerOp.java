/*
 * Unregisters a message listener by taking its WearableEventListener out of the client's shared
 * listener map, detaching it from its holder, and then telling the service. It undoes what
 * MessageListenerRegistration recorded, looking the entry up by the same listener object.
 */
package wear.client;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzfw;

import apiinternal.ListenerHolder;
import apiinternal.UnregistrationMethod;
import tasks.TaskSource;
import wearableapi.WearableClientBase.Listener;
import wearableapi.WearableListener;

/**
 * Removes a message listener.
 */
public final class RemoveMessageListenerOp extends UnregistrationMethod<WearableClient, Listener> {
    public final Listener clientKey;

    public RemoveMessageListenerOp(Listener listener, ListenerHolder.ListenerKey key) {
        super(key);
        clientKey = listener;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a_2.e_2 client, TaskSource taskSource)
            throws RemoteException {
        WearableClient service = (WearableClient) client;
        UnregisterCallback unregisterCallback = new UnregisterCallback(taskSource);
        Listener listener = this.clientKey;
        TrackingResult trackingResult = service.tracking;

        // Removal and the service call both happen under the map lock, matching registration.
        synchronized (trackingResult.listenerMap) {
            WearableEventListener<WearableListener> wearableEventListener =
                    (WearableEventListener<WearableListener>)
                            trackingResult.listenerMap.remove(listener);
            // No entry means the listener was never registered or was already removed. The task
            // then fails with status 4002, and the service is not called.
            if (wearableEventListener == null) {
                boolean loggable = Log.isLoggable("WearableClient", 2);
                if (loggable) {
                    String valueOf = String.valueOf(listener);
                    StringBuilder builder = new StringBuilder(valueOf.length() + 25);
                }
                unregisterCallback.setFailure(new Status(4002, null));
                return;
            }

            // Releasing first means events that still arrive from the service are dropped instead
            // of reaching the listener.
            wearableEventListener.release();
            boolean loggable2 = Log.isLoggable("WearableClient", 2);
            if (loggable2) {
                String valueOf2 = String.valueOf(listener);
                StringBuilder builder2 = new StringBuilder(valueOf2.length() + 24);
            }
            LoadingDialog loadingDialog = (LoadingDialog) service.getService();
            MediaItem mediaItem =
                    new MediaItem<>(trackingResult.listenerMap, listener, unregisterCallback);
            // The map entry is already gone at this point, so if this call throws RemoteException,
            // the listener stays removed locally.
            loadingDialog.unregisterListener(mediaItem, new zzfw(wearableEventListener));
        }
    }


}

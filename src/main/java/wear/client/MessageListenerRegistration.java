/*
 * Registers a message listener with the wearable service and tracks it in the client's shared
 * listener map. The listener is wrapped in a WearableEventListener that carries the intent filters
 * and holder. The wrapper is recorded in the map and only then sent to the service.
 * RemoveMessageListenerOp later removes the same map entry. The map is keyed by the listener
 * object, so one listener can be registered only once at a time.
 */
package wear.client;

import android.content.IntentFilter;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzd;

import apiinternal.ListenerHolder;
import apiinternal.RegistrationMethod;
import commoninternal.Preconditions;
import tasks.TaskSource;
import wearableapi.WearableClientBase.Listener;
import wearableapi.WearableListener;

/**
 * Registers a message listener with the wearable service.
 */
public final class MessageListenerRegistration extends RegistrationMethod<WearableClient, Listener> {
    public final Listener listener;
    public final IntentFilter[] intentFilters;
    public final ListenerHolder<WearableListener> holder;

    public MessageListenerRegistration(Listener listener, IntentFilter[] filters,
                                       ListenerHolder holder) {
        super(holder, null, false, 0);
        this.listener = listener;
        intentFilters = filters;
        this.holder = holder;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a_2.e_2 client, TaskSource taskSource)
            throws RemoteException {
        WearableClient service = (WearableClient) client;
        RegisterCallback registerCallback = new RegisterCallback(taskSource);

        Listener listener = this.listener;
        ListenerHolder<WearableListener> holder = this.holder;
        IntentFilter[] intentFilters = this.intentFilters;

        TrackingResult trackingResult = service.tracking;
        // This wrapper is what the service calls back. Attaching the holder here is what lets its
        // onEvent reach the listener.
        WearableEventListener<WearableListener> wearableEventListener = new WearableEventListener<>(intentFilters);
        Preconditions.checkNotNull(holder);
        wearableEventListener.listenerHolder = holder;

        // The map lock is held across the check, the insert and the remote call, so a concurrent
        // register or remove on the same map waits until this one finishes.
        synchronized (trackingResult.listenerMap) {
            boolean loggable = Log.isLoggable("WearableClient", 2);
            // A listener already in the map fails the task with status 4001, and the service is
            // not called.
            if (trackingResult.listenerMap.get(listener) != null) {
                if (loggable) {
                    String valueOf = String.valueOf(listener);
                    StringBuilder builder = new StringBuilder(valueOf.length() + 20);
                }
                registerCallback.setFailure(new Status(4001, null));
            } else {
                if (loggable) {
                    String valueOf2 = String.valueOf(listener);
                    StringBuilder builder2 = new StringBuilder(valueOf2.length() + 14);
                }
                // Inserted before the remote call; the ListenerCallback receives the same map and
                // listener.
                trackingResult.listenerMap.put(listener, wearableEventListener);
                try {
                    LoadingDialog loadingDialog = (LoadingDialog) service.getService();
                    ListenerCallback listenerCallback =
                            new ListenerCallback<>(trackingResult.listenerMap, listener, registerCallback);
                    loadingDialog.registerListener(listenerCallback, new zzd(wearableEventListener));
                } catch (RemoteException e) {
                    if (Log.isLoggable("WearableClient", 3)) {
                        String valueOf3 = String.valueOf(listener);
                        StringBuilder builder3 = new StringBuilder(valueOf3.length() + 39);
                    }
                    // Undoes the insert so a failed binder call leaves no entry that would make a
                    // retry fail with 4001, then rethrows.
                    trackingResult.listenerMap.remove(listener);
                    throw e;
                }
            }
        }
    }
}

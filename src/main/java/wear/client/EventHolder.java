/*
 * Carries one received event so WearableEventListener.onEvent can hand it to listener notification
 * through a NotifyListenerRunnable.
 */
package wear.client;

import com.google.android.gms.wearable.internal.zzfe;

import apiinternal.ListenerHolder;
import wearableapi.WearableListener;

public final class EventHolder implements ListenerHolder.Notifier<WearableListener> {
    public final zzfe event;

    public EventHolder(zzfe event) {
        this.event = event;
    }
}

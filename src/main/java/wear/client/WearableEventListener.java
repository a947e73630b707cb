/*
 * Callback object the wearable service calls for node, channel, capability, data and message
 * events. Of these, only onEvent does work: it forwards each event to the attached
 * ListenerHolder's executor. onDataHolder only closes the holder it receives, and the other
 * callbacks ignore their input. MessageListenerRegistration sets listenerHolder after
 * construction, and once RemoveMessageListenerOp calls release, events are dropped.
 */
package wear.client;

import android.content.IntentFilter;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzah;
import com.google.android.gms.wearable.internal.zzaw;
import com.google.android.gms.wearable.internal.zzfe;
import com.google.android.gms.wearable.internal.zzfo;
import com.google.android.gms.wearable.internal.zzi;
import com.google.android.gms.wearable.internal.zzl;

import java.util.ArrayList;

import javax.annotation.Nullable;

import apiinternal.ListenerHolder;
import apiinternal.NotifyListenerRunnable;
import commoninternal.Preconditions;
import wearableapi.WearableListener;

/**
 * Receives wearable service callbacks and forwards message events to the listener holder.
 */
public final class WearableEventListener<T> extends ListenerStub {
    public final IntentFilter[] intentFilters;
    /**
     * Always null here, because the constructor sets no node id.
     */
    public @Nullable final String nodeId;
    public ListenerHolder<WearableListener> listenerHolder;

    public WearableEventListener(IntentFilter[] intentFilters) {
        Preconditions.checkNotNull(intentFilters);
        this.intentFilters = intentFilters;
        nodeId = null;
    }

    /**
     * Ignored, like the other empty callbacks below.
     */
    @Override
    public final void onNode(zzah node) {

    }

    @Override
    public final void onNodeInfo(zzl nodeInfo) {

    }

    @Override
    public final void onNodes(ArrayList nodes) {

    }

    @Override
    public final void onEvent(zzfe event) {
        ListenerHolder<WearableListener> listenerHolder =
                this.listenerHolder;
        // A null holder means the listener is not yet attached or was released, and the event is
        // discarded.
        if (listenerHolder != null) {
            EventHolder eventHolder = new EventHolder(event);
            // Delivery runs on the holder's executor rather than on the calling thread.
            listenerHolder.executor.execute(new NotifyListenerRunnable(listenerHolder, 0, eventHolder));
        }
    }

    @Override
    public final void onCapability(zzaw capability) {

    }

    @Override
    public final void onChannelInfo(zzi channelInfo) {

    }

    @Override
    public final void onChannelOpened(zzfo channelEvent) {

    }

    @Override
    public final void onChannelClosed(zzfo channelEvent) {

    }

    /**
     * Closed at once so the data it holds is released, even though nothing reads it.
     */
    @Override
    public final void onDataHolder(DataHolder dataHolder) {
        dataHolder.close();
    }

    /**
     * Detaches this wrapper: clearing the holder's listener and key and dropping the reference
     * makes later onEvent calls no-ops. A second call does nothing more, because the reference is
     * already null.
     */
    public final void release() {
        ListenerHolder<WearableListener> listenerHolder = this.listenerHolder;
        if (listenerHolder != null) {
            listenerHolder.listener = null;
            listenerHolder.key = null;
        }
        this.listenerHolder = null;
    }
}

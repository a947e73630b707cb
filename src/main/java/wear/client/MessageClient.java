/*
 * Message client that registers and removes message listeners and sends messages. Registration
 * wraps the listener in a ListenerHolder on the client's looper, then hands a
 * MessageListenerRegistration and a RemoveMessageListenerOp to ListenerRegistrar as a pair.
 * Unregistering later rebuilds that holder to get its key. Sending builds a Joiner, runs it
 * through the API client and exposes it as a Task.
 */
package wear.client;

import android.content.Context;
import android.content.IntentFilter;

import apiinternal.ApiClient;
import apiinternal.ListenerHolder;
import apiinternal.ListenerHolders;
import commonapi.Defaults;
import commoninternal.Objects;
import commoninternal.Preconditions;
import commoninternal.TaskUtil;
import tasks.Task;
import wearableapi.WearableClientBase;

public final class MessageClient extends WearableClientBase {
    public final androidx.compose.ui.platform.v_2 messageApi;

    public MessageClient(Context context, com.google.android.gms.common.api.b_2.a_2 settings) {
        super(context, settings);
        messageApi = new androidx.compose.ui.platform.v_2();
    }

    /**
     * Recreates a holder from the same looper, listener and "MessageListener" tag used at
     * registration, so removeListener gets a key built from the same inputs.
     */
    @Override
    public final Task unregisterListener(Listener listener) {
        return removeListener(ListenerHolders.createListenerHolder(looper,
                listener, "MessageListener").key, 0);
    }

    public final Task registerMessageListener(Listener listener) {
        final IntentFilter[] intentFilters = new IntentFilter[1];
        // Only MESSAGE_RECEIVED intents with the wear scheme pass this filter.
        IntentFilter x = new IntentFilter("com.google.android.gms.wearable.MESSAGE_RECEIVED");
        x.addDataScheme("wear");
        // A "*" host with a null port accepts any authority, so any host matches.
        x.addDataAuthority("*", null);
        intentFilters[0] = x;

        final ListenerHolder listenerHolder =
                ListenerHolders.createListenerHolder(looper, listener, "MessageListener");
        Preconditions.checkNotNull(listenerHolder.key, "Listener has already been released.");
        Preconditions.checkNotNull(listenerHolder.key, "Listener has already been released.");
        Preconditions.checkArgument(
                "Listener registration and unregistration methods must be constructed with the same ListenerHolder.",
                Objects.equal(listenerHolder.key, listenerHolder.key));
        // The removal op is built with the same holder key, so the registrar can undo this
        // registration later.
        return ListenerRegistrar.register(this,
                new MessageListenerRegistration(listener, intentFilters, listenerHolder),
                new RemoveMessageListenerOp(listener, listenerHolder.key),
                Defaults.EXECUTOR);
    }

    public final Task sendMessage(String nodeId, String path, byte[] payload) {
        ApiClient client = this.client;
        Joiner joiner = new Joiner(client, nodeId, path, payload);
        // Queues the Joiner carrying the node id, path and payload on the API client before
        // wrapping it, so the Task tracks that pending call.
        client.api.execute(0, joiner);
        return TaskUtil.toTask(joiner, com.android.billingclient.api.f0_2.f);
    }
}

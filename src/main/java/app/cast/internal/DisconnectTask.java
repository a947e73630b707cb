/*
 * Runnable run on disconnect. It clears the channel's current item, media status, queue, rate,
 * seek flag and active request, and sets state 1. It then passes the status code to each
 * listener's onDisconnected and calls notifyStateChanged. Finally it creates a listener key for
 * the owner reference under castDeviceControllerListenerKey and submits that key with code 8415.
 */
package app.cast.internal;

import registration.ListenerHandle;
import registration.ListenerRegistry;
import com.google.android.gms.common.internal.Preconditions;

public final class DisconnectTask implements Runnable {

    public final ChannelOwner owner;

    public final int statusCode;

    public DisconnectTask(ChannelOwner owner, int statusCode) {
        this.owner = owner;
        this.statusCode = statusCode;
    }

    public final void run() {
        // The resets run before listeners are told, so their callbacks see the cleared state; -1
        // marks no current item or index.
        owner.channel.currentItemId = -1;
        owner.channel.currentItemIndex = -1;
        owner.channel.mediaStatus = null;
        owner.channel.queueItems = null;
        owner.channel.playbackRate = 0.0D;
        owner.channel.resetState();
        owner.channel.seekPending = false;
        owner.channel.activeRequest = null;
        owner.channel.state = 1;

        synchronized (owner.channel.listeners) {
            for (ConnectionListener listener : owner.channel.listeners) {
                listener.onDisconnected(statusCode);
            }
        }

        owner.channel.notifyStateChanged();

        MessageChannel channel = owner.channel;

        ListenerHandle.Key key = ListenerRegistry.create(
                        channel.context,
                        channel.ownerRef,
                        "castDeviceControllerListenerKey")
                .key;
        // Throws NullPointerException with this message if the created handle carries no key, so
        // submit never gets a null key.
        Preconditions.checkNotNull(key, "Key must not be null");
        channel.submit(key, 8415);
    }
}

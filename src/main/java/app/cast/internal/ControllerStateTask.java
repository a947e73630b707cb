/*
 * Runnable that applies a connection result to the owner's channel. Status 0 sets state 2, marks
 * the channel connected and ready, and calls onReady on every listener. Any other status sets
 * state 1, passes the code to each listener's onFailed, then calls notifyStateChanged.
 */
package app.cast.internal;

public final class ControllerStateTask implements Runnable {

    public final ChannelOwner owner;

    public final int statusCode;

    public ControllerStateTask(ChannelOwner owner, int statusCode) {
        this.owner = owner;
        this.statusCode = statusCode;
    }

    public final void run() {
        if (statusCode == 0) {
            owner.channel.state = 2;
            owner.channel.connected = true;
            owner.channel.ready = true;

            // The loop holds the listener list's lock, so it does not interleave with other code
            // that locks the same list.
            synchronized (owner.channel.listeners) {
                for (ConnectionListener listener : owner.channel.listeners) {
                    listener.onReady();
                }
            }
        } else {
            owner.channel.state = 1;

            synchronized (owner.channel.listeners) {
                for (ConnectionListener listener : owner.channel.listeners) {
                    listener.onFailed(statusCode);
                }
            }

            owner.channel.notifyStateChanged();
        }
    }
}

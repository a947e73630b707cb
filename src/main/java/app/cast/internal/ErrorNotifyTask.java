/*
 * Sets the owner's channel to state 3 and passes the status code to every listener's onSuspended
 * under the list lock; unlike the other tasks, it never calls notifyStateChanged.
 */
package app.cast.internal;

public final class ErrorNotifyTask implements Runnable {

    public final ChannelOwner owner;

    public final int statusCode;

    public ErrorNotifyTask(ChannelOwner owner, int statusCode) {
        this.owner = owner;
        this.statusCode = statusCode;
    }

    public final void run() {
        owner.channel.state = 3;

        synchronized (owner.channel.listeners) {
            for (ConnectionListener listener : owner.channel.listeners) {
                listener.onSuspended(statusCode);
            }
        }
    }
}

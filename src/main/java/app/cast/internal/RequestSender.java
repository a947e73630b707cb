/*
 * Sends channel messages through Cast.CastApi using the client lent by PendingRequest, and numbers
 * requests from a per-instance counter.
 */
package app.cast.internal;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;

import castcore.MessageSender;

public final class RequestSender implements MessageSender {
    public final CastRemoteSession owner; public GoogleApiClient client; public long requestCounter;
    public RequestSender(CastRemoteSession owner) {this.owner=owner; requestCounter=0L;}
    /**
     * Pre-increment makes the first id 1, then 2, and so on.
     */
    @Override public final long nextRequestId() {return ++requestCounter;}
    @Override public final void sendMessage(String ns, String msg, long id) {
        GoogleApiClient c = client; if(c==null) throw new IllegalStateException("No GoogleApiClient available");
        Cast.CastApi.sendMessage(c, ns, msg).setResultCallback(new SendResultCallback(this, id));
    }
}

/*
 * Base for Cast API calls that need a live GoogleApiClient while they run. The client is held only
 * through a WeakReference. Method b takes the session lock, lends the client to the session's
 * RequestSender during execute, and clears it in finally, so messages sent from execute use that
 * client. Subclasses implement execute and can get a lazily created PendingResultCallback that
 * reports the outcome back to this request.
 */
package app.cast.internal;

import android.os.RemoteException;

import apiresult.StatusHolder;
import castcore.CastApiMethod;
import castcore.CastConnection;
import castcore.RequestCallback;

import com.google.android.gms.cast.internal.zzan;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public abstract class PendingRequest extends CastApiMethod {
    public final CastRemoteSession session;
    public PendingResultCallback callbackHolder;
    /**
     * Weak so that a pending request does not keep the client reachable; a cleared reference is
     * handled in b.
     */
    public final WeakReference clientRef;

    public PendingRequest(CastRemoteSession session, GoogleApiClient client) {
        super(client);
        this.session = session;
        this.clientRef = new WeakReference(client);
    }

    // Runs the request with the still-alive client lent to the request sender; fails with status 2100 otherwise.
    @Override public final void b(com.google.android.gms.common.api.a_2.e_2 e) throws RemoteException {
        CastConnection r = (CastConnection) e;
        synchronized(session.lock) {
            GoogleApiClient c = (GoogleApiClient)clientRef.get();
            if (c == null) {
                Status s = new Status(2100, null);
                a(new ErrorResult(s));
                return;
            }
            // Set while holding the session lock, so no other request on this session can replace
            // the client before execute returns.
            session.requestSender.client = c;
            // IllegalArgumentException propagates to the caller; any other throwable is turned
            // into a 2100 status result.
            try { execute(r); } catch (IllegalArgumentException ex) { throw ex; }
            catch (Throwable t) { Status s = new Status(2100, null); a(new ErrorResult(s)); }
            finally { session.requestSender.client = null; }
        }
    }

    @Override public final StatusHolder createFailedResult(Status status) { return new ErrorResult(status); }
    public abstract void execute(CastConnection channel) throws zzan;

    public final RequestCallback getStatusCallback() {
        // Created on first call and reused, so repeated calls return the same callback.
        if (callbackHolder == null) { callbackHolder = new PendingResultCallback(this); }
        return callbackHolder;
    }
}

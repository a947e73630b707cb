/*
 * Pending request that, when executed, calls requestStatus on the session's channel with its
 * status callback and customData.
 */
package app.cast.internal;

import castcore.CastConnection;

import com.google.android.gms.cast.internal.zzan;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public final class GetStatusCall extends PendingRequest {

    public final CastRemoteSession session;

    public final JSONObject customData;

    public GetStatusCall(CastRemoteSession session, GoogleApiClient client) {
        super(session, client);
        this.session = session;
        // Always null in this class, so the status request never carries custom data.
        this.customData = null;
    }

    @Override
    public final void execute(CastConnection client) throws zzan {
        session.channel.requestStatus(getStatusCallback(), this.customData);
    }
}

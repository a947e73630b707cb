/*
 * Pending request that, when executed, calls removeChannel on the session's channel with its
 * status callback and custom data.
 */
package app.cast.internal;

import castcore.CastConnection;

import com.google.android.gms.cast.internal.zzan;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public final class RemoveChannelCall extends PendingRequest {

    public final CastRemoteSession session;

    public final JSONObject customData;

    public RemoveChannelCall(CastRemoteSession session, GoogleApiClient client) {
        super(session, client);
        this.session = session;
        // Always null here, so removeChannel is never given custom data by this request.
        this.customData = null;
    }

    @Override
    public final void execute(CastConnection client) throws zzan {
        session.channel.removeChannel(getStatusCallback(), this.customData);
    }
}

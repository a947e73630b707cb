/*
 * Requests the local node from the wearable service, sending a fixed client name and connection
 * type with the request.
 */
package wear.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import apiinternal.ApiClient;
import commonapi.Result;

/**
 * Gets the local node's information.
 */
public final class GetLocalNodeCall extends WearableApiCall {

    /**
     * Both fixed values are sent unchanged on every getLocalNode request.
     */
    public final String clientName = "watch_client";

    public final int connectionType = 1;

    public GetLocalNodeCall(ApiClient client) {
        super(client);
    }

    /**
     * Builds a LocalNodeCallback around this call, then passes it to the service together with the
     * name and type.
     */
    @Override
    public final void b(com.google.android.gms.common.api.a_2.e_2 client) throws RemoteException {
        WearableClient wearableClient = (WearableClient) client;
        String clientName = this.clientName;
        int connectionType = this.connectionType;
        LocalNodeCallback localNodeCallback = new LocalNodeCallback(this);
        LoadingDialog loadingDialog = (LoadingDialog) wearableClient.getService();
        loadingDialog.getLocalNode(localNodeCallback, clientName, connectionType);
    }

    /**
     * On failure the result carries the status and a null node, so callers must check the status
     * before using the node.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return new LocalNodeResult(status, null);
    }
}

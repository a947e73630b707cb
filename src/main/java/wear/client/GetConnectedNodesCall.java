/*
 * Asks the wearable service for the connected nodes and delivers the reply through a
 * NodeListCallback tied to this call.
 */
package wear.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

import apiinternal.ApiClient;
import commonapi.Result;

/**
 * Gets a list of connected nodes.
 */
public final class GetConnectedNodesCall extends WearableApiCall {

    public GetConnectedNodesCall(ApiClient client) {
        super(client);
    }

    /**
     * Casts the connected client to WearableClient and its service to LoadingDialog, so any other
     * client type throws ClassCastException here.
     */
    @Override
    public final void b(com.google.android.gms.common.api.a_2.e_2 client) throws RemoteException {
        LoadingDialog loadingDialog = (LoadingDialog) ((WearableClient) client).getService();
        NodeListCallback nodeListCallback = new NodeListCallback(this);
        loadingDialog.getConnectedNodes(nodeListCallback);
    }

    /**
     * Failed calls still report an empty list, never null.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return new NodeListResult(status, new ArrayList<>());
    }
}

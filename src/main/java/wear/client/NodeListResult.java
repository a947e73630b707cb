/*
 * Connected-nodes result that pairs a status with the node list. The list passed in is stored and
 * returned as is, without copying, so later changes to it show through getNodes.
 */
package wear.client;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Result holding a status and a list of nodes.
 */
public final class NodeListResult implements NodeApi.GetConnectedNodesResult {
    public final Status status;
    public final List<Node> nodes;

    public NodeListResult(Status status, ArrayList nodes) {
        this.status = status;
        this.nodes = nodes;
    }

    @Override
    public final Status getStatus() {
        return status;
    }

    @Override
    public final List<Node> getNodes() {
        return nodes;
    }
}

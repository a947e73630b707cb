package wear.client;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import wearableapi.NodeList;
import wearableapi.WearableNode;

/**
 * Result holding a status and a list of nodes.
 */
public final class NodeListResult implements NodeList {
    public final Status status;
    public final List<WearableNode> nodes;

    /**
     * Kept as passed, without a copy or null check, so later changes to the list show through
     * getNodes().
     */
    public NodeListResult(Status status, ArrayList nodes) {
        this.status = status;
        this.nodes = nodes;
    }

    @Override
    public final Status getStatus() {
        return status;
    }

    @Override
    public final List<WearableNode> getNodes() {
        return nodes;
    }
}

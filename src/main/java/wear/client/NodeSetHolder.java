/*
 * Captures the node set returned by the given zzah's n() at construction and returns that same set
 * from getNodes.
 */
package wear.client;

import com.google.android.gms.wearable.internal.zzah;

import java.util.Set;

import wearableapi.NodeSet;
import wearableapi.WearableNode;

/**
 * Holds the set of nodes read from a zzah.
 */
public final class NodeSetHolder implements NodeSet {
    public final Set<WearableNode> nodes;

    public NodeSetHolder(zzah node) {
        String nodeId = node.b;
        Set<WearableNode> wearableNodes = node.n();
        nodes = wearableNodes;
    }

    @Override
    public final Set<WearableNode> getNodes() {
        return nodes;
    }
}

package com.ad.core.wear.communication

import android.content.Context
import com.ad.core.utils.common.ParcelableUtils
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a message to the connected wearable nodes on Dispatchers.IO. Any failure is
 * swallowed, so callers get no signal.
 */
class WatchMessageSender(private val appContext: Context) {

    @JvmOverloads
    suspend fun sendMessage(
        path: String,
        nodeId: String? = null,
        message: WearableMessage? = null
    ): Unit = withContext(Dispatchers.IO) {
        // A set, so a node listed twice gets the message once; LinkedHashSet keeps the order the
        // nodes were reported in.
        val wearablesNodes = LinkedHashSet<String>()
        // Request the connected nodes through the wearable node client
        val connectedNodes = Wearable.getNodeClient(appContext).connectedNodes
        // A null message is sent as an empty payload rather than skipped.
        val data = message?.let { ParcelableUtils.marshall(it) } ?: byteArrayOf()
        // If a send fails partway, nodes already reached keep the message and the rest are
        // skipped.
        try {
            for (node in Tasks.await(connectedNodes)) {
                wearablesNodes.add(node.id)
            }
            if (wearablesNodes.isNotEmpty()) {
                // An unknown or absent nodeId falls back to broadcasting to every connected node.
                if (nodeId != null && wearablesNodes.contains(nodeId))
                    Tasks.await(Wearable.getMessageClient(appContext).sendMessage(nodeId, path, data))
                else {
                    wearablesNodes.forEach {
                        Tasks.await(Wearable.getMessageClient(appContext).sendMessage(it, path, data))
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns null, not an empty list, when the lookup throws.
     */
    suspend fun getConnectedWearables(): List<Node>? = withContext(Dispatchers.IO) {
        try {
            // Request the connected nodes through the wearable node client
            Tasks.await(Wearable.getNodeClient(appContext).connectedNodes)
        } catch (e: Exception) {
            null
        }
    }
}

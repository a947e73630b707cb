package com.ad.core.wear.communication

import android.content.Context
import com.ad.core.utils.common.ParcelableUtils
import com.google.android.gms.common.api.b_2
import com.google.android.gms.internal.ads.a9_2
import app.coroutines.h0_2
import kotlinx.coroutines.withContext
import pd.h_2
import we.j_2
import xe.i_2
import xe.l_2
import wear.client.q0_2
import wear.client.s0_2

/**
 * Sends a message to the connected wearable nodes on the h0_2.c dispatcher. Any failure is
 * swallowed, so callers get no signal.
 */
class WatchMessageSender(private val appContext: Context) {

    @JvmOverloads
    suspend fun sendMessage(
        path: String,
        nodeId: String? = null,
        message: WearableMessage? = null
    ): Unit = withContext(h0_2.c) {
        // A set, so a node listed twice gets the message once; LinkedHashSet keeps the order the
        // nodes were reported in.
        val wearablesNodes = LinkedHashSet<String>()
        // Request the connected nodes through the wearable node client
        val nodeClient = s0_2(appContext, b_2.a_2.c)
        val apiHandle = nodeClient.h
        val connectedNodesCall = q0_2(apiHandle)
        apiHandle.b.d(0, connectedNodesCall)
        val connectedNodes = h_2.a(connectedNodesCall, a9_2.i)
        // A null message is sent as an empty payload rather than skipped.
        val data = message?.let { ParcelableUtils.marshall(it) } ?: byteArrayOf()
        // If a send fails partway, nodes already reached keep the message and the rest are
        // skipped.
        try {
            for (node in j_2.a(connectedNodes) as List<i_2>) {
                wearablesNodes.add(node.id)
            }
            if (wearablesNodes.isNotEmpty()) {
                // An unknown or absent nodeId falls back to broadcasting to every connected node.
                if (nodeId != null && wearablesNodes.contains(nodeId))
                    j_2.a(l_2.a(appContext).h(nodeId, path, data))
                else {
                    wearablesNodes.forEach {
                        j_2.a(l_2.a(appContext).h(it, path, data))
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns null, not an empty list, when the lookup throws.
     */
    suspend fun getConnectedWearables(): List<i_2>? = withContext(h0_2.c) {
        try {
            // Request the connected nodes through the wearable node client
            val nodeClient = s0_2(appContext, b_2.a_2.c)
            val apiHandle = nodeClient.h
            val connectedNodesCall = q0_2(apiHandle)
            apiHandle.b.d(0, connectedNodesCall)
            j_2.a(h_2.a(connectedNodesCall, a9_2.i)) as List<i_2>?
        } catch (e: Exception) {
            null
        }
    }
}

/*
 * Declares the state-side engine: registering, storing and syncing lookalike data, evaluating,
 * linking and removing queries, feeding events and sync states, and producing diffs and pending
 * syncs. Its registerLookalike matches EventSyncEngine's signature, and its diff and sync methods
 * parallel QueryEngine's with typed state maps.
 */
package app.rx2

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

import java.util.LinkedHashMap

import kotlin.Pair

interface StateEngine {
    fun registerLookalike(
        id: String,
        lookalikeQueries: Map<String, List<String>>,
        lookalikeData: LookalikeData,
        keys: Set<String>)
    /**
     * name and tag default to empty strings but also accept null, and forceUpdate defaults to
     * true, so a bare evaluateQuery(id) forces an update.
     */
    fun evaluateQuery(queryId: String, name: String?="", tag: String?="", forceUpdate: Boolean =true): String
    fun storeLookalike(
        id: String,
        name: String,
        lookalikeQueries: Map<String, List<String>>,
        lookalikePropertyNames: Set<String>,
        lookalikeData: LookalikeData)
    /**
     * The lookalike models, the user and session, the third-party segments by provider and the
     * first-party segments.
     */
    fun syncLookalikeState(
        astate: LookalikeData,
        id: String,
        name: String,
        state: Map<String, List<String>>,
        key: Set<String>)
    fun linkQuery(id: String, tag: String)
    fun syncLookalikeQuery(
        data: LookalikeData,
        queryId: String,
        tag: String,
        newName: String,
        lookalikeIds: Map<String, List<String>>,
        lookalikeProperties: Set<String>)
    fun removeQuery(queryId: String)
    fun addEvents(events: List<Event>)
    /**
     * Takes a LinkedHashMap, so the states keep their insertion order.
     */
    fun applyStates(states: LinkedHashMap<String, QueryState.StateSyncQueryState>)
    fun computeDiff(
        start: Map<String, QueryState.StateSyncQueryState>,
        end: Map<String, QueryState.StateSyncQueryState>): String
    /**
     * Unlike QueryEngine.nextSync's pair of two strings, this returns a nullable pair of a state
     * map and a string.
     */
    fun nextSync(): Pair<Map<String, QueryState.StateSyncQueryState>, String>?
    fun putStates(pstates: Map<String, QueryState.StateSyncQueryState>)
}

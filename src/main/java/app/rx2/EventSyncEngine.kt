/*
 * Declares the event-side engine operations: registering lookalike data, syncing event lists,
 * storing segments per subscriber, and syncing a whole event state. Every method returns Unit, so
 * callers get no result from these calls directly.
 */
package app.rx2

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

import java.util.ArrayList

interface EventSyncEngine {
    fun registerLookalike(
        id: String,
        lookalikeQueries: Map<String, List<String>>,
        lookalikes: LookalikeData,
        keys: Set<String>)

    fun syncEvents(
        subscriber: String,
        id: String,
        events: List<Event>,
        lookalikeQueries: Map<String, List<String>>,
        keys: Set<String>,
        lookalikeData: LookalikeData,
        batchId: Int)

    /**
     * segments is an untyped ArrayList, so its element type is not checked here.
     */
    fun storeSegments(subscriber: String, id: String, segments: ArrayList<*>)

    /**
     * Unlike syncEvents, this takes the batch id as a String and carries removed events alongside
     * the current ones and the per-query sync state.
     */
    fun syncEventState(
        batchId: String,
        state: String,
        stateId: String,
        syncState: Map<String, QueryState.EventSyncQueryState>,
        events: List<Event>,
        removedEvents: List<Event>,
        lookalikeQueries: Map<String, List<String>>,
        keysKeysNames: Set<String>,
        lookalikeData: LookalikeData,
        syncVersion: Int)
}

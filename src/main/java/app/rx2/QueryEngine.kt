/*
 * Declares a query engine: setting up and starting an Environment, creating, fetching and removing
 * queries, feeding events and states, and producing diffs and pending syncs. observe registers two
 * callbacks that each take a String, one for changes and one for removals. Being Closeable, an
 * engine should be closed when no longer used.
 */
package app.rx2

import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState

import java.io.Closeable
import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.Pair

interface QueryEngine :  Closeable{
    fun initEnvironment(environment: Environment)
    fun queryIds(): Set<String>
    fun startEnvironment(environment: Environment)
    fun observe(onChanged: (String) -> Unit, onRemoved: (String) -> Unit)
    /**
     * fetchState returns Any?, so callers must check and cast the result themselves.
     */
    fun fetchState(id: String): Any?
    fun removeQuery(id: String)
    fun addEvents(events: MutableList<Event>)
    fun applyStates(states: LinkedHashMap<*,*>)
    fun queryState(id: String): String?
    fun computeDiff(
        start: Map<String, QueryState.StateSyncQueryState>,
        end: Map<String, QueryState.StateSyncQueryState>): String
    fun createQuery(environment: Environment, id: String)
    fun acceptEvents(events: ArrayList<*>)
    /**
     * Returns a nullable pair of two strings.
     */
    fun nextSync(): Pair<String, String>?
    fun putStates(pstates: Map<String, QueryState.StateSyncQueryState>)
}

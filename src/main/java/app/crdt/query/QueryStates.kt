/*
 * Wraps the per-query states and encodes them as one JSON object keyed by query id.
 */
package app.crdt.query

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class QueryStates(
    val queryStates: Map<String, QueryState2>
) : androidx.compose.ui.platform.s_2() {
    fun toJson() : String {
        return Json.encodeToString<Map<String, QueryState2>>(queryStates)
    }
}

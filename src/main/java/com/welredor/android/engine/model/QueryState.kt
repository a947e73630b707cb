package com.welredor.android.engine.model

/** A query's state as the SDK keeps and sends it (the engine's QueryState in its JSON form). */
sealed class QueryState {
    /**
     * The state-sync engine's form: the query's checksum, its CRDT state as a JSON tree (null in
     * what nextSync hands back), its result ({"result": true}) and the segments it activated, by
     * provider.
     */
    data class StateSyncQueryState(
        val checksum: String,
        val state: Any?,
        val result: Map<String, Any?>,
        val activations: Map<String, Collection<String>>,
    ) : QueryState()
}

/** The ids of the queries whose result is true: the user's segments. */
fun Map<String, QueryState.StateSyncQueryState>.cohorts(): List<String> =
    filterValues { it.result.values.firstOrNull() == true }.keys.toList()

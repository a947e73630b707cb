/*
 * Per-user evaluation state: stored query states, external CRDT states, the evaluation context,
 * and activations nested as query id to provider to segments. Create it with the factory, then
 * record activations, then call toQueryStates to write the activations back into the snapshots.
 */
package app.crdt.query

import com.welredor.queryengine.state.CRDTState

data class UserState(
    val internalQueryStates: Map<String, QueryState2>,
    val externalStateMap: Map<String, CRDTState>,
    val effects: EvalContext,
    val tpdActivations: Map<String, Map<String, Set<String>>>
) {
    companion object UserStateFactory {
        fun create(
            queryStates: QueryStates,
            map: Map<String, CRDTState>,
            effects: EvalContext
        ) : UserState {
            // The maps are copied into mutable ones so that setSegmentActivation can write into
            // them.
            val tpdActivations = queryStates.queryStates.mapValues { (key, value) ->
                value.activations.mapValues { it.value.toSet() }.toMutableMap()
            }.toMutableMap()
            return UserState(
                queryStates.queryStates,
                map,
                effects,
                tpdActivations
                )
        }
    }

    /** Records that the query `queryId` activated the provider's segment. */
    fun setSegmentActivation(provider: String, segment: String, queryId: String) {
        // If the map is not mutable at runtime, the call returns without recording anything.
        val activations = tpdActivations as? MutableMap<String, Map<String, Set<String>>> ?: return
        val byProvider = activations[queryId].orEmpty()
        // For example, with {p: {s1}} stored for q, adding (p, s2) gives {p: {s1, s2}}, and adding
        // s1 again changes nothing.
        activations[queryId] = byProvider + (provider to byProvider[provider].orEmpty() + segment)
    }

    fun toQueryStates() : QueryStates {
        // Checksum, state and result are kept. Queries with no activations get an empty map, and
        // activations for ids not among the internal states are dropped.
        return QueryStates(internalQueryStates.mapValues { (key, value) ->
            QueryState2(
                value.checksum,
                value.state,
                value.result,
                tpdActivations[key]?.mapValues { it.value } ?: emptyMap()
            )
        })
    }

}

package com.welredor.queryengine.queries

import com.welredor.android.rhinoengine.NativeStateSyncEngine
import com.welredor.queryengine.queries.QueryWorker.QueryProcessStrategy
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.CRDTStateJson
import com.welredor.queryengine.state.MungerImpl
import event.Event
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.crdt.query.PartialEnvironment
import app.crdt.query.QueryRunner
import app.crdt.query.QueryRunner.Result
import runtime.QueryState
import app.crdt.query.QueryStates
import app.crdt.query.StateCodec
import app.crdt.query.UserState

internal class QueryManagerImpl<P>(
    queries: Map<String, StateCodec>,
    dependencies: Map<String, Map<String, Boolean>>,
    numberConverter: NativeStateSyncEngine.NumberConverter,
    private val stateKeys: Map<String, String>,
) : QueryRunner<P> {
    private val munger = MungerImpl
    private val worker = QueryWorker<P>(queries, stateKeys, dependencies, numberConverter)

    override fun process(
        userState: UserState,
        events: ArrayList<Event<P>>,
    ): Result {
        return executeSafely(userState) {
            worker.processAll(
                internalQueryState = userState.internalQueryStates,
                externalState = userState.externalStateMap,
                effects = userState.effects,
                events = events,
                strategy = QueryProcessStrategy.Event,
            )
        }
    }

    override fun updateEnvironment(
        userState: UserState,
        environment: PartialEnvironment,
    ): Result {
        return executeSafely(userState) {
            // A default-constructed environment carries no changes.
            if (environment == PartialEnvironment()) {
                // we're just processing existing pending updates
                worker.processQueries(
                    internalQueryState = userState.internalQueryStates,
                    externalState = userState.externalStateMap,
                    effects = userState.effects,
                    events = worker.pendingUpdates,
                    strategy = QueryProcessStrategy.UpdateExternalState,
                )
            } else {
                // records segment activations into the user state
                val setSegmentActivationWithStateMap = userState::setSegmentActivation
                val effects = userState.effects
                // Incoming segments are merged into the existing ones, never swapped in whole.
                // Active segments below are recomputed only when segments were supplied.
                val segments = environment.segments
                    ?.let { worker.segmentMerger.merge(effects.segments, it) }
                    ?: effects.segments
                // Only non-null fields overwrite the effects, so a partial environment leaves
                // other values untouched.
                environment.viewId?.let { effects.viewId = it }
                environment.sessionId?.let { effects.sessionId = it }
                environment.models?.let { effects.models = it }
                effects.segments = segments
                effects.activeSegments = environment.segments
                    ?.let { QueryWorker.collectActiveSegments(segments) }
                    ?: effects.activeSegments
                effects.onSegmentActivation = setSegmentActivationWithStateMap
                worker.processQueries(
                    internalQueryState = userState.internalQueryStates,
                    externalState = userState.externalStateMap,
                    effects = effects,
                    events = worker.pendingUpdates,
                    strategy = QueryProcessStrategy.UpdateEnvironment,
                )
            }
        }
    }

    override fun init(
        userState: UserState,
        sessionId: String?,
        eventsCache: ArrayList<Event<P>>,
    ): Result {
        return executeSafely(userState) {
            val effects = userState.effects
            effects.sessionId = sessionId
            effects.viewId = null
            // Active segments are rebuilt from no segments, so none stay active from before init.
            effects.activeSegments = QueryWorker.collectActiveSegments(emptyMap())
            effects.models = emptyMap()
            // Activations during init are dropped. The non-empty branch of updateEnvironment
            // installs the callback that records them into the user state.
            effects.onSegmentActivation = { _, _, _ -> }
            val currentState = userState.internalQueryStates
            val externalState = userState.externalStateMap

            // A query is reset when it has no stored state or its stored checksum differs from the
            // worker's current one. Ids with no runner in worker.queries are skipped, not reset.
            val queriesToUpdate = worker.checksums
                .mapNotNull { (queryId, serializedQuery) ->
                    if (currentState[queryId]?.checksum != serializedQuery) {
                        // reset query runner
                        worker.queries[queryId]?.let { runner: StateCodec ->
                            val bootstrappedState =
                                runner.bootstrap(CRDTState.Bottom, effects)

                            Pair(
                                queryId,
                                QueryState(
                                    checksum = serializedQuery,
                                    state = CRDTState.Bottom,
                                    bootstrappedState = bootstrappedState,
                                    internalState = mapOf(),
                                ),
                            )
                        }
                    } else null
                }
                .toMap()

            // With no cached events, the reset states are returned as bootstrapped, without a
            // replay.
            if (eventsCache.isEmpty()) {
                QueryWorker.ProcessResult(
                    queries = currentState + queriesToUpdate,
                    errors = listOf(),
                )
            } else if (queriesToUpdate.isEmpty()) {
                QueryWorker.ProcessResult(
                    queries = currentState,
                    errors = listOf(),
                )
            } else {
                // Only the reset queries replay the cached events. Their results then overwrite
                // those entries in currentState.
                worker.processAll(
                    internalQueryState = queriesToUpdate,
                    externalState = externalState,
                    effects = effects,
                    events = eventsCache,
                    strategy = QueryProcessStrategy.Bootstrap,
                ).let {
                    QueryWorker.ProcessResult(
                        queries = currentState + it.queries,
                        errors = it.errors,
                    )
                }
            }
        }
    }

    fun serializeMergedState(
        currentState: QueryStates,
        updatesToSave: QueryStates,
    ): String {
        // Output shape is queryId -> {stateKey -> state}. Queries with no state key are skipped.
        val toSave: Map<String, Map<String, CRDTState>?> =
            buildMap {
                currentState
                    .queryStates
                    .forEach { (queryId, state) ->
                        stateKeys[queryId]?.let { key ->
                            val updated = updatesToSave
                                .queryStates[queryId]?.let {
                                    // check state was actually what we saved
                                    if (it.checksum == key) {
                                        // The saved update is merged only when its checksum equals
                                        // this query's state key. Otherwise the current state is
                                        // written unchanged.
                                        munger.merge(state.state, it.state)
                                    } else state.state
                                } ?: state.state

                            // Bottom states are not persisted.
                            if (updated != CRDTState.Bottom) put(queryId, mapOf(key to updated))
                        }
                    }
            }

        return Json.encodeToString(toSave)
    }

    fun getStateKeys(): Set<String> = stateKeys.keys

    fun joinExternalState(
        userState: UserState,
        additionalStateSerialized: String,
    ): Pair<Result, String> {
        // A payload of the JSON literal null is treated as an empty map.
        val serialised: Map<String, Map<String, CRDTState>?> =
            when (additionalStateSerialized) {
                "null" -> emptyMap()
                else -> Json.decodeFromString(additionalStateSerialized)
            }

        val additionalState = buildMap<String, CRDTState> {
            // Only entries for queries with a state key, stored under that key, are kept.
            serialised.forEach { (queryId, state) ->
                stateKeys[queryId]?.let { key -> state?.get(key)?.let { put(queryId, it) } }
            }
        }

        val errors = mutableListOf<String>()
        val finalExternalState: Map<String, CRDTState> =
            buildMap {
                (userState.externalStateMap + additionalState).forEach { (queryId, newQueryState) ->
                    val oldQueryState = userState.externalStateMap[queryId]
                    put(
                        queryId,
                        if (oldQueryState != null) {
                            try {
                                munger.join(
                                    left = newQueryState,
                                    right = oldQueryState,
                                )
                            } catch (throwable: Throwable) {
                                // A failed join keeps the stored state and reports an error, so
                                // one bad entry does not stop the rest.
                                errors.add("Failed to join external state. Had $oldQueryState, received $newQueryState. $throwable")
                                oldQueryState
                            }
                        } else newQueryState,
                    )
                }
            }

        val updatedState2 = userState.copy(externalStateMap = finalExternalState)
        val result = Result(
            queries = updatedState2,
            errors = errors,
        )

        // The second value is the final external state, with each query's state encoded by
        // CRDTStateJson.
        val result2 = Json.encodeToString(
            finalExternalState.mapValues { (_, state) ->
                CRDTStateJson.toJson(CRDTStateJson.encode(state))
            },
        )

        return Pair(result, result2)
    }

    /**
     * Any throw from the supplier becomes a single error string with no query updates, so the
     * caller keeps its previous internal states. On success, returned states replace stored ones
     * per query id, and ids missing from the result are kept as they were.
     */
    fun executeSafely(
        userState: UserState,
        supplier: () -> QueryWorker.ProcessResult,
    ): Result {
        val res = try {
            supplier()
        } catch (throwable: Throwable) {
            QueryWorker.ProcessResult(
                queries = emptyMap(),
                errors = listOf("Error executing operation: $throwable"),
            )
        }
        return Result(
            queries = userState.copy(internalQueryStates = userState.internalQueryStates + res.queries),
            errors = res.errors,
        )
    }
}

/*
 * Runs CRDT-backed queries for one user by handing events and environment changes to a
 * QueryWorker, then folding the resulting query states back into a copy of the UserState. The
 * three QueryRunner entry points go through executeSafely, so a thrown error becomes an error
 * string instead of an exception. The effects object on the user state is changed in place before
 * the worker runs, and the worker reads it as its evaluation context. Separate helpers persist and
 * merge query states as JSON keyed by stateKeys, and join externally received states into the
 * user's external state map.
 */
package com.welredor.queryengine.queries

import accessor.JsonAccessor
import com.welredor.queryengine.queries.QueryWorker.QueryProcessStrategy
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.CRDTStateJson
import com.welredor.queryengine.state.MungerImpl
import values.Value as Event
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.crdt.query.PartialEnvironment
import app.crdt.query.QueryRunner
import app.crdt.query.QueryRunner.Result
import app.crdt.query.QueryState2 as QueryState
import app.crdt.query.QueryStates
import app.crdt.query.StateCodec
import app.crdt.query.UserState

/**
 * queries and dependencies go only to the worker; stateKeys is kept here as well, because it
 * decides which queries are persisted and under which inner key each state is stored.
 */
internal class QueryManagerImpl<P>(
    queries: Map<String, StateCodec<P>>,
    dependencies: Map<String, List<String>>,
    numberConverter: JsonAccessor<*>,
    private val stateKeys: Map<String, String>,
) : QueryRunner<P> {
    private val munger = MungerImpl
    private val worker = QueryWorker<P>(queries, stateKeys, dependencies, numberConverter)

    override fun parseQueries(
        userState: UserState,
        events: List<Event<P>>,
    ): Result {
        // Every incoming event is run through the worker with the Event strategy; only the states
        // the worker returns replace entries in internalQueryStates.
        return executeSafely(userState) {
            worker.processAll(
                existingStates = userState.internalQueryStates,
                externalStates = userState.externalStateMap,
                evalContext = userState.effects,
                queryList = events,
                strategy = QueryProcessStrategy.Event,
            )
        }
    }

    override fun applyUpdate(
        userState: UserState,
        environment: PartialEnvironment,
    ): Result {
        return executeSafely(userState) {
            // The environment is compared by equals with a freshly constructed PartialEnvironment;
            // when they match, only the pending updates are replayed against external state, and
            // effects is left untouched.
            if (environment == PartialEnvironment()) {
                // we're just processing existing pending updates
                worker.processQueries(
                    queryStates = userState.internalQueryStates,
                    externalStates = userState.externalStateMap,
                    evalContext = userState.effects,
                    query = worker.pendingUpdates,
                    strategy = QueryProcessStrategy.UpdateExternalState,
                )
            } else {
                // records segment activations into the user state
                val setSegmentActivationWithStateMap = userState::setSegmentActivation
                val effects = userState.effects
                // When the environment carries segments, they are combined with the current
                // consents; otherwise the existing consents are reused. The segments array is
                // rebuilt only in the first case.
                val segments = environment.segments
                    ?.let { worker.segmentMerger.combine(effects.consents, it) }
                    ?: effects.consents
                // Each field overwrites its target only when non-null, and the targets differ from
                // the source names: viewId goes to sessionId, sessionId to userId, lookalikeModels
                // to metrics.
                environment.viewId?.let { effects.sessionId = it }
                environment.sessionId?.let { effects.userId = it }
                environment.lookalikeModels?.let { effects.metrics = it }
                effects.consents = segments
                effects.segments = environment.segments
                    ?.let { QueryWorker.segmentMapToArray(segments) }
                    ?: effects.segments
                effects.handler = setSegmentActivationWithStateMap
                worker.processQueries(
                    queryStates = userState.internalQueryStates,
                    externalStates = userState.externalStateMap,
                    evalContext = effects,
                    query = worker.pendingUpdates,
                    strategy = QueryProcessStrategy.UpdateEnvironment,
                )
            }
        }
    }

    override fun parseQuery(
        userState: UserState,
        sessionId: String?,
        eventsCache: List<Event<P>>,
    ): Result {
        return executeSafely(userState) {
            // The given sessionId is stored as userId, and session, segments, metrics and the
            // activation handler are cleared, so bootstrapping runs without any environment data.
            val effects = userState.effects
            effects.userId = sessionId
            effects.sessionId = null
            effects.segments = QueryWorker.segmentMapToArray(emptyMap())
            effects.metrics = emptyMap()
            effects.handler = { _, _, _ -> }
            val currentState = userState.internalQueryStates
            val externalState = userState.externalStateMap

            // A query is reset when its stored checksum is missing or differs from the worker's
            // checksum. Its new result comes from decoding Bottom. Queries with no runner in
            // worker.queries are dropped by mapNotNull.
            val queriesToUpdate = worker.checksums
                .mapNotNull { (queryId, serializedQuery) ->
                    if (currentState[queryId]?.checksum != serializedQuery) {
                        // reset query runner
                        worker.queries[queryId]?.let { runner: StateCodec<P> ->
                            val bootstrappedState =
                                runner.decode(CRDTState.Bottom, effects)

                            Pair(
                                queryId,
                                QueryState(
                                    checksum = serializedQuery,
                                    state = CRDTState.Bottom,
                                    result = bootstrappedState,
                                    activations = mapOf(),
                                ),
                            )
                        }
                    } else null
                }
                .toMap()

            // With no cached events, reset states simply replace the stale ones. With nothing to
            // reset, the current states stand. Otherwise only the reset queries are replayed.
            // Example: current {a, b} with b's checksum changed gives a unchanged plus b rebuilt
            // from eventsCache.
            if (eventsCache.isEmpty()) {
                QueryWorker.Result(
                    queries = currentState + queriesToUpdate,
                    errors = listOf(),
                )
            } else if (queriesToUpdate.isEmpty()) {
                QueryWorker.Result(
                    queries = currentState,
                    errors = listOf(),
                )
            } else {
                worker.processAll(
                    existingStates = queriesToUpdate,
                    externalStates = externalState,
                    evalContext = effects,
                    queryList = eventsCache,
                    strategy = QueryProcessStrategy.Bootstrap,
                ).let {
                    QueryWorker.Result(
                        queries = currentState + it.queries,
                        errors = it.errors,
                    )
                }
            }
        }
    }

    /**
     * Writes JSON shaped queryId → {stateKey → state} for each current query that has a state key,
     * and skips queries without one.
     */
    fun serializeMergedState(
        currentState: QueryStates,
        updatesToSave: QueryStates,
    ): String {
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
                                        // The saved update is merged into the current state only
                                        // when its checksum equals the state key; a mismatched or
                                        // absent update leaves the current state as it is.
                                        munger.merge(state.state, it.state)
                                    } else state.state
                                } ?: state.state

                            // Bottom states are left out, so empty queries never appear in the
                            // saved JSON.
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
        // The literal "null" is read as no additional state; any other string must decode to the
        // queryId → {key → state} shape, or the decode throws.
        val serialised: Map<String, Map<String, CRDTState>?> =
            when (additionalStateSerialized) {
                "null" -> emptyMap()
                else -> Json.decodeFromString(additionalStateSerialized)
            }

        val additionalState = buildMap<String, CRDTState> {
            // A received entry is kept only when its query has a state key and its inner map holds
            // that exact key.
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
                                // A failed join keeps the previous state and records the error, so
                                // the other queries are still joined.
                                errors.add("Failed to join external state. Had $oldQueryState, received $newQueryState. $throwable")
                                oldQueryState
                            }
                        } else newQueryState,
                    )
                }
            }

        // Only the external map is replaced; internal query states pass through unchanged.
        val updatedState2 = userState.copy(externalStateMap = finalExternalState)
        val result = Result(
            userState = updatedState2,
            errors = errors,
        )

        // The second value encodes each joined state on its own through CRDTStateJson. Unlike
        // serializeMergedState, it has no inner state-key layer.
        val result2 = Json.encodeToString(
            finalExternalState.mapValues { (_, state) ->
                CRDTStateJson.toJson(CRDTStateJson.encode(state))
            },
        )

        return Pair(result, result2)
    }

    /**
     * Any Throwable, including Errors, is caught. A failure then yields no query updates and one
     * error string.
     */
    fun executeSafely(
        userState: UserState,
        supplier: () -> QueryWorker.Result,
    ): Result {
        val res = try {
            supplier()
        } catch (throwable: Throwable) {
            QueryWorker.Result(
                queries = emptyMap(),
                errors = listOf("Error executing operation: $throwable"),
            )
        }
        // Returned states overlay existing ones, so queries missing from the worker result keep
        // their previous state.
        return Result(
            userState = userState.copy(internalQueryStates = userState.internalQueryStates + res.queries),
            errors = res.errors,
        )
    }
}

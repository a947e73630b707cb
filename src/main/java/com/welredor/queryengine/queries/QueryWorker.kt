/*
 * Runs stored queries in response to an incoming query value, merging each one's CRDT state and
 * decoding a result from it. processAll feeds a list of incoming values one by one into
 * processQueries and passes the states produced so far into the next call. processQueries picks
 * the query ids to run from the strategy and may record a segment entry or exit in the shared
 * EvalContext. It then calls interpretQuery for each id and collects failures as error strings
 * instead of stopping. interpretQuery loads new state through the id's StateCodec, merges it with
 * the stored state via MungerImpl, and decodes it together with any external state.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.MungerImpl
import accessor.JsonAccessor as NumberConverter
import values.Value as Query
import app.crdt.query.EmptyQueryAdapter
import app.crdt.query.EvalContext
import app.crdt.query.MapMergeReducer
import app.crdt.query.QueryResult
import app.crdt.query.QueryState2 as QueryState
import app.crdt.query.StateCodec

/**
 * queries holds the codec for each query id and checksums the checksum for each id; dependencies
 * maps a trigger name to the ids that run when it fires.
 */
class QueryWorker<P>(
    val queries: Map<String, StateCodec<P>>,
    val checksums: Map<String, String>,
    private val dependencies: Map<String, List<String>>,
    jsonValueAccessor: NumberConverter<*>,
) {
    enum class QueryProcessStrategy {
        Event,
        Bootstrap,
        UpdateExternalState,
        UpdateEnvironment
    }

    data class Result(val queries: Map<String, QueryState>, val errors: List<String>) {
        companion object
    }

    @Suppress("UNCHECKED_CAST")
    private val numberConverter = jsonValueAccessor as NumberConverter<P>

    @Suppress("UNCHECKED_CAST")
    val pendingUpdates = EmptyQueryAdapter() as Query<P>
    val segmentMerger = MapMergeReducer()

    /**
     * Later values in queryList see the states written by earlier ones, because existingStates +
     * queries lets newer states replace older ones with the same id. processQueries returns its
     * input states merged with its own, so the returned map holds existingStates as well as every
     * updated id.
     */
    fun processAll(
        existingStates: Map<String, QueryState>,
        externalStates: Map<String, CRDTState>,
        evalContext: EvalContext,
        queryList: List<Query<P>>,
        strategy: QueryProcessStrategy,
    ): Result {
        val errors = mutableListOf<String>()
        val queries = mutableMapOf<String, QueryState>()

        for (query in queryList) {
            val result = processQueries(
                queryStates = existingStates + queries,
                externalStates = externalStates,
                evalContext = evalContext,
                query = query,
                strategy = strategy,
            )
            queries += result.queries
            errors += result.errors
        }

        return Result(queries, errors)
    }

    fun processQueries(
        queryStates: Map<String, QueryState>,
        externalStates: Map<String, CRDTState>,
        evalContext: EvalContext,
        query: Query<P>,
        strategy: QueryProcessStrategy,
    ): Result {
        val errors = mutableListOf<String>()
        val queries = mutableMapOf<String, QueryState>()
        // Event runs every dependent of the query name, and Bootstrap runs only the dependents
        // that already have a state. UpdateExternalState ignores the query and runs each external
        // state id that has a checksum. UpdateEnvironment runs the dependents of three fixed keys,
        // and an id listed under more than one key runs once for each listing.
        val queriesToRun = when (strategy) {
            QueryProcessStrategy.Event -> dependencies[query.name].orEmpty()
            QueryProcessStrategy.Bootstrap -> dependencies[query.name].orEmpty()
                .filter { queryStates.contains(it) }
            QueryProcessStrategy.UpdateExternalState -> externalStates.keys.filter { checksums.contains(it) }.toSet()
            QueryProcessStrategy.UpdateEnvironment -> buildList {
                addAll(dependencies["!UpdateLookalikeModels"].orEmpty())
                addAll(dependencies["!UpdateSecondPartyData"].orEmpty())
                addAll(dependencies["!UpdateThirdPartyData"].orEmpty())
            }
        }

        val isSegmentEntryOrExit = query.name == "SegmentEntry" || query.name == "SegmentExit"
        if (isSegmentEntryOrExit) {
            // The attribute is read as a double and truncated, so 12.0 becomes segment 12. A
            // missing attribute or a null conversion skips the update.
            val segmentId = query.getAttribute(listOf("segment_number"))?.let(numberConverter::toDouble)?.toInt()
            if (segmentId != null) {
                // Record the entered or exited segment in the first-party segment map
                val consents = evalContext.consents.toMutableMap()
                val segments = (consents["1p"] ?: emptyMap()).toMutableMap()

                // Entry stores true and exit stores false under the segment id as a string,
                // overwriting any earlier flag for that segment.
                segments[segmentId.toString()] = query.name == "SegmentEntry"

                consents["1p"] = segments

                // evalContext is changed in place, so the change is seen by every interpretQuery
                // call below and by later values in processAll.
                evalContext.consents = consents
                evalContext.segments = segmentMapToArray(consents)
            }
        }

        for (id in queriesToRun) {
            // A missing checksum throws before the try block, so the exception leaves
            // processQueries instead of becoming an error string.
            val queryState = queryStates[id] ?: QueryState(
                checksum = checksums[id] ?: throw IllegalStateException("No checksum found for id: $id"),
                state = CRDTState.EMPTY,
                result = QueryResult(false),
                activations = emptyMap(),
            )

            try {
                val result = interpretQuery(
                    query = query,
                    evalContext = evalContext,
                    externalStates = externalStates,
                    id = id,
                    queryState = queryState,
                )
                queries[id] = result
            } catch (exception: Throwable) {
                // On failure the id keeps its prior state, or the fresh default, and the remaining
                // ids still run.
                queries[id] = queryState
                errors += "Failed to interpret query $id, Got $exception"
            }
        }

        return Result(queryStates + queries, errors)
    }

    fun interpretQuery(
        query: Query<P>,
        evalContext: EvalContext,
        externalStates: Map<String, CRDTState>,
        id: String,
        queryState: QueryState,
    ): QueryState {
        val queryWrapper = queries[id] ?: throw IllegalStateException("No query found with id: $id")

        // A null load is treated as an empty state.
        val newState = queryWrapper.load(query, evalContext) ?: CRDTState.EMPTY
        val crdtWithCurrentState = MungerImpl.combine(queryState.state, newState)
        val externalState = externalStates[id]
        // External state is merged only for decoding. The returned state is crdtWithCurrentState,
        // so external data is not written into the saved state.
        val combinedCRDT = if (externalState != null) {
            MungerImpl.combine(crdtWithCurrentState, externalState)
        } else {
            crdtWithCurrentState
        }

        val decodedCRDT = queryWrapper.decode(combinedCRDT, evalContext)

        // Checksum and activations carry over unchanged.
        return QueryState(
            checksum = queryState.checksum,
            state = crdtWithCurrentState,
            result = decodedCRDT,
            activations = queryState.activations,
        )
    }

    /**
     * For example, {"1p": {"3": true, "7": false}} becomes {"1p": ["3"]}, and a group with no true
     * flag maps to an empty list.
     */
    companion object {
        // Keeps, per group, the ids of the segments flagged true
        fun segmentMapToArray(consents: Map<String, Map<String, Boolean>>): Map<String, List<String>> =
            consents.mapValues { entry -> entry.value.asSequence().filter { it.value }.map { it.key }.toList() }
    }
}

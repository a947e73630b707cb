/*
 * Runs per-user queries against a query manager and publishes the resulting query states to
 * subscribers. removeQuery builds the manager from a project definition in JSON. A user state is
 * created by syncLookalikeQuery or nextSync. startEngine then parses the cached events and applies
 * the segment and lookalike environment. Each later change goes through doOperation, which needs
 * both the manager and a user state. doOperation hands its result to handleQueryResult, which
 * replaces userState, reports errors and pushes the deserialized states into queryStatesSubject.
 * stream() and segments() pair those states with the current user id. They stay silent while that
 * id is None, which it is during each startEngine run.
 */
package com.welredor.android.rhinoengine

import accessor.JsonAccessor
import accessor.JsonAccessor.MapAccessor
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.WelredorOutOfMemoryException
import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.NativeEvent
import com.welredor.android.engine.model.QueryState.StateSyncQueryState
import com.welredor.android.engine.model.cohorts
import com.welredor.queryengine.PJson
import com.welredor.queryengine.queries.QueryEffectEvalContext
import com.welredor.queryengine.queries.QueryManagerImpl
import com.welredor.queryengine.state.CRDTState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.rx2.Action
import app.rx2.EngineProvider
import app.rx2.StateEngineApi
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger
import app.crdt.query.PartialEnvironment
import app.crdt.query.ProjectDefinition
import query.QueryManager
import app.crdt.query.QueryRunner.Result as Result2
import app.crdt.query.QueryResult
import app.crdt.query.QueryState2
import app.crdt.query.QueryStates
import app.crdt.query.UserState
import reporting.ErrorReporter

@Suppress("TooManyFunctions")
internal class NativeStateSyncEngine(
    moshi: Moshi,
    private val engineFactory: EngineProvider,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    @Suppress("UnusedPrivateProperty") behaviour: Action?,
) : StateEngineApi {
    private var queryManager: QueryManagerImpl<Any?>? = null
    /**
     * These three hold the last thirdParty, lookalike and segments that were applied.
     * registerLookalike compares against them to skip updates that would change nothing.
     */
    private var thirdParty: Map<String, List<String>>? = null
    private var lookalike: LookalikeData? = null
    private var segments: Set<String>? = null
    /**
     * Set by putStates. syncLookalikeQuery keeps only the keys the manager knows before it builds
     * a user state.
     */
    private var internalState: Map<String, StateSyncQueryState>? = null
    /**
     * Replaced by every handleQueryResult. doOperation throws while this is null.
     */
    private var userState: UserState? = null

    private val eventsAdapter: JsonAdapter<List<Event>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java))

    private val stateSyncAdapter: JsonAdapter<Map<String, StateSyncQueryState>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                StateSyncQueryState::class.java,
            ),
        )

    /**
     * Used by nextSync to serialize the per-query checksum-to-state activations.
     */
    private val nestedMapAdapter: JsonAdapter<Map<String, Map<String, Any?>>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java,
            ),
        )

    /**
     * Turns an arbitrary state object back into JSON text, so PJson can decode it as a CRDTState
     * in toQueryStateCollection.
     */
    private val objectAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)

    private val environmentAdapter: JsonAdapter<Environment> = moshi.adapter<Environment>(Environment::class.java)

    private val userIdSubject = BehaviorSubject.createDefault<Option<String>>(None)

    private val queryStatesSubject: BehaviorSubject<Map<String, StateSyncQueryState>> = BehaviorSubject.createDefault(mapOf())

    /**
     * switchMap drops the previous user's inner stream whenever the id changes, and None yields
     * nothing. queryStatesSubject is a BehaviorSubject, so a new Some emits the current states at
     * once. distinctUntilChanged then drops consecutive equal pairs.
     */
    private val queryStatesObservable: Observable<Pair<String, Map<String, StateSyncQueryState>>> =
        userIdSubject.switchMap {
            when (it) {
                None -> Observable.empty()
                is Some ->
                    queryStatesSubject
                        .map { result -> it.value to result }
                        .distinctUntilChanged()
            }
        }

    private val jsonAccessor = JsonValueAccessor()

    /**
     * addEvents replaces this list rather than appending to it. startEngine and nextSync replay it
     * in full.
     */
    private var cachedEvents = listOf<Event>()

    /**
     * Holds the CRDT states decoded from the last external-state join or the last
     * syncLookalikeQuery input. nextSync builds its fresh user state from this.
     */
    private var crdtStates: Map<String, CRDTState> = emptyMap()

    override fun stream(): Observable<Pair<String, Map<String, StateSyncQueryState>>> {
        return queryStatesObservable
    }

    @Synchronized
    override fun registerLookalike(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>,
    ) {
        // The update applies only to the user currently published. While the id is None, for
        // example during startEngine, every call is ignored.
        if (userIdSubject.value?.getOrNull() != userId) return

        // Uses equals comparison, so an identical resend produces no engine update and no new
        // emission.
        if (thirdParty != this.thirdParty || lookalike != this.lookalike || segments != this.segments) {
            this.thirdParty = thirdParty
            this.lookalike = lookalike
            this.segments = segments

            logger.log(null) { "JAVASCRIPT: updateData(userId = $userId, segments = $segments" }

            doOperation("updateData") { engine, userState ->
                engine.applyUpdate(
                    userState,
                    PartialEnvironment(
                        segments = buildActivations(segments, thirdParty),
                        lookalikeModels = lookalikeToMap(lookalike),
                    ),
                )
            }
        }
    }

    override fun segments(): Observable<Pair<String, List<String>>> {
        // Each emission carries the same user id, with its query states reduced to the cohorts
        // extension's result.
        return queryStatesObservable.map { (userId, queryStates) ->
            userId to queryStates.cohorts()
        }
    }

    @Synchronized
    override fun close() {
        // Only the manager is cleared. Afterwards, any method that needs it throws through
        // error(), and user state and cached data remain.
        queryManager = null
    }

    @Synchronized
    override fun evaluateQuery(
        externalState: String,
        userId: String?,
        sessionId: String?,
        items: Boolean,
    ): String {
        logger.log(null) { "JAVASCRIPT: updateExternalState($externalState)" }

        val manager = this.queryManager ?: error("Engine not initialised.")

        val newStates =
            userState
                ?.let {
                    // joinExternalState returns the new query result together with the merged
                    // state as a JSON string. The result is published before the string is
                    // decoded.
                    val (newUserState, states) = manager.joinExternalState(it, externalState)

                    handleQueryResult("updateExternalState", newUserState)

                    // With items set, an update with an empty PartialEnvironment is applied to the
                    // just-joined user state.
                    if (items) {
                        doOperation("updateEnvironment (externalState)") { engine, userState ->
                            engine.applyUpdate(userState, PartialEnvironment())
                        }
                    }

                    // If this JSON is malformed the call throws, but userState has already been
                    // replaced by the join.
                    crdtStates = Json.decodeFromString<Map<String, CRDTState>>(states)

                    states
                } ?: run {
                errorReporter.report(
                    message = "QueryManager is null when attempting to updateExternalState",
                    IllegalStateException("QueryManager is not initialised"),
                )
                "{}"
            }

        return newStates
    }

    @Synchronized
    override fun storeLookalike(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    ) {
        // We don't store anything in this engine
    }

    @Synchronized
    override fun syncLookalikeState(
        lookalike: LookalikeData,
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
    ) {
        logger.log(null) { "JAVASCRIPT: updateUser(userId = $userId, sessionId = $sessionId, segments = $segments)" }

        // The manager is checked first, so a missing manager throws before the cached events and
        // internal state are cleared.
        val manager = queryManager ?: error("Engine not initialized")

        // Clears the cached events and internal state, then joins an empty external state. That
        // join only runs when a user state already exists.
        addEvents(emptyList())
        putStates(emptyMap())
        evaluateQuery("{}")

        startEngine(manager, userId, sessionId, thirdParty, segments, lookalike)

        logger.log(null) { "JAVASCRIPT: updateUser($sessionId) end" }
    }

    @Synchronized
    override fun linkQuery(
        userId: String,
        sessionId: String,
    ) {
        // Same guard as registerLookalike: session changes for any other user, or for no user, are
        // dropped.
        if (userIdSubject.value?.getOrNull() != userId) return

        logger.log(null) { "JAVASCRIPT: updateSession" }

        doOperation("updateSession") { engine, userState ->
            engine.applyUpdate(userState, PartialEnvironment(sessionId = sessionId))
        }
    }

    @Synchronized
    override fun syncLookalikeQuery(
        lookalike: LookalikeData,
        userId: String,
        sessionId: String,
        externalStateMap: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
    ) {
        logger.log(null) { "JAVASCRIPT: updateScript(userId = $userId, sessionId = $sessionId)" }

        // Decoded before any check, so a parse failure throws with no field changed. Because this
        // is a local, the crdtStates field is not updated.
        val crdtStates = Json.decodeFromString<Map<String, CRDTState>>(externalStateMap)

        val manager = queryManager ?: error("Engine not initialized")

        val internalState = this.internalState ?: error("Internal state is null")

        // Two filters apply: this one keeps keys known to the manager, and toQueryStateCollection
        // later drops entries whose first result is not a Boolean.
        val internal = internalState.filterKeys { manager.getStateKeys().contains(it) }

        userState =
            UserState.create(
                internal.toQueryStateCollection(),
                crdtStates,
                QueryEffectEvalContext { System.currentTimeMillis() },
            )

        startEngine(manager, userId, sessionId, thirdParty, segments, lookalike)
        logger.log(null) { "JAVASCRIPT: updateScript($sessionId) end" }
    }

    @Synchronized
    override fun removeQuery(userId: String) {
        // The argument is parsed as ProjectDefinition JSON. The new manager replaces any previous
        // one, while userState and cached data stay as they were.
        val project = Json.decodeFromString<ProjectDefinition>(userId)
        queryManager =
            QueryManager.create(
                project = project,
                jsonAccessor = jsonAccessor,
            )
    }

    @Synchronized
    override fun addEvents(events: List<Event>) {
        cachedEvents = events
    }

    override fun trigger(): Scheduler {
        return engineFactory.scheduler()
    }

    @Synchronized
    override fun applyStates(states: LinkedHashMap<String, StateSyncQueryState>) {
    }

    @Synchronized
    @Throws(WelredorOutOfMemoryException::class)
    override fun computeDiff(
        queryState: Map<String, StateSyncQueryState>,
        lastSentState: Map<String, StateSyncQueryState>,
    ): String {
        logger.log(null) {
            "JAVASCRIPT: calculateDelta($queryState, $lastSentState)"
        }
        // OutOfMemoryError is rethrown as the declared WelredorOutOfMemoryException, so callers
        // can catch it as an exception.
        try {
            val manager = queryManager
            return manager?.serializeMergedState(queryState.toQueryStateCollection(), lastSentState.toQueryStateCollection())
                ?: error("Engine not initialised.")
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    /**
     * For example, a model with id "m" and weights {a: 0.5} becomes {"m": {"1p": {a: 0.5}}}. If
     * two models share an id, associate keeps the later one.
     */
    private fun lookalikeToMap(data: LookalikeData): Map<String, Map<String, Map<String, Double>>> {
        return data.models.associate { model ->
            model.id to
                mapOf(
                    "1p" to model.weights,
                )
        }
    }

    /**
     * Throws IllegalStateException when the manager or the user state is missing, before p runs.
     * Otherwise it logs the result and publishes it through handleQueryResult.
     */
    private fun doOperation(
        operation: String,
        p: (QueryManager<Any?>, UserState) -> Result2,
    ) {
        val engine = queryManager ?: error("Query manager is null")
        val userState = userState ?: error("User state is null")

        val result: Result2 = p(engine, userState)

        logger.log(null) { "Operation: $operation" }
        logger.log(null) { "result: $result" }

        handleQueryResult(operation, result)
    }

    @Synchronized
    override fun nextSync(): Pair<Map<String, StateSyncQueryState>, String> {
        val manager = queryManager ?: error("Engine not initialized")

        // Starts from an empty query-state collection, so only the cached CRDT states and the
        // cached events shape the result.
        val newState =
            UserState.create(
                mapOf<String, StateSyncQueryState>().toQueryStateCollection(),
                crdtStates,
                QueryEffectEvalContext { System.currentTimeMillis() },
            )

        val events = cachedEvents.map { it.toNativeEvent() }

        val result = manager.parseQueries(newState, events)

        // The first element of the returned pair holds every query state with its state field set
        // to null.
        val oldState = result.userState.toQueryStates().deserializeStates().mapValues { it.value.copy(state = null) }

        // Each query maps to {checksum: state}. For example, query "q" with checksum "c" and state
        // S gives {"q": {"c": S}}.
        val activations =
            result.userState
                .toQueryStates()
                .deserializeStates()
                .mapValues { mapOf(it.value.checksum to it.value.state) }

        // Runs after both values are read, and stores the parsed user state as the current one.
        handleQueryResult("process", result)

        return oldState to nestedMapAdapter.toJson(activations)
    }

    private fun handleQueryResult(
        operation: String,
        result: Result2,
    ) {
        // The new user state is kept even when the result carries errors.
        userState = result.userState

        result.errors.forEach {
            logger.warn(null) { "Got error ($operation): $it" }
        }

        // All errors go into a single report, one per line.
        if (result.errors.isNotEmpty()) {
            errorReporter.report(result.errors.joinToString("\n"), null)
        }

        val newStates =
            with(result.userState.toQueryStates()) {
                deserializeStates()
            }

        queryStatesSubject.onNext(newStates)
    }

    @Synchronized
    override fun putStates(states: Map<String, StateSyncQueryState>) {
        internalState = states
    }

    private fun buildActivations(
        segments: Set<String>,
        thirdParty: Map<String, List<String>>,
    ): LinkedHashMap<String, Map<String, Boolean>> {
        // For example, thirdParty {"x": ["a", "b"]} with segments {"s"} yields {"x": {"a": true,
        // "b": true}, "1p": {"s": true}}. A thirdParty key named "1p" is overwritten by the
        // segments. Insertion order is kept, with "1p" placed after the thirdParty keys when it is
        // not itself one of them.
        val d = LinkedHashMap<String, Map<String, Boolean>>(thirdParty.size)

        for (entry in thirdParty) {
            d[entry.key] = entry.value.associate { it to true }
        }

        val e = LinkedHashMap(d)
        e["1p"] = segments.associate { it to true }
        return e
    }

    private fun startEngine(
        manager: QueryManagerImpl<Any?>,
        userId: String,
        sessionId: String,
        m: Map<String, List<String>>,
        set: Set<String>,
        n: LookalikeData,
    ) {
        // Hides the stream and clears the published states before any operation runs. Subscribers
        // therefore never see states from the previous user under the new id.
        userIdSubject.onNext(None)
        queryStatesSubject.onNext(emptyMap())

        // Parses the session with all cached events, using the passed manager rather than the
        // engine argument.
        doOperation("init") { _, userState ->
            manager.parseQuery(userState, sessionId, cachedEvents.map { it.toNativeEvent() })
        }

        thirdParty = m
        lookalike = n
        // The stored set is the same `set` that goes into the activations, so a later
        // registerLookalike call with the same segments compares equal.
        segments = set

        doOperation("updateEnvironment (init)") { engine, userState ->
            engine.applyUpdate(
                userState,
                PartialEnvironment(
                    segments = buildActivations(set, m),
                    lookalikeModels = lookalikeToMap(n),
                ),
            )
        }

        // Published only after both operations succeed. If either throws, the id stays None and
        // the stream stays silent.
        userIdSubject.onNext(Some(userId))
    }

    @Synchronized
    override fun accept(event: ArrayList<*>) {
        logger.log(null) { "JAVASCRIPT: processEvents(${event.size})" }

        // Each element is cast to Event inside the lambda. A non-Event element throws
        // ClassCastException before parseQueries runs or any state changes.
        doOperation("processEvents") { engine, userState ->
            engine.parseQueries(userState, event.map { (it as Event).toNativeEvent() })
        }
    }

    /**
     * Only the first value of each entry's result map is checked. If it is Boolean, a QueryState2
     * is built: its state goes from Moshi JSON into a kotlinx CRDTState, and its activation lists
     * become sets. An empty or non-Boolean result drops the entry.
     */
    fun Map<String, StateSyncQueryState>.toQueryStateCollection(): QueryStates =
        QueryStates(
            mapValues {
                when (val result = it.value.result.values.firstOrNull()) {
                    is Boolean ->
                        QueryState2(
                            it.value.checksum,
                            PJson.json.decodeFromString<CRDTState>(objectAdapter.toJson(it.value.state)),
                            QueryResult(result),
                            it.value.activations.mapValues { (_, value) -> value.toSet() },
                        )
                    else -> null
                }
            }.filterValues { it != null } as Map<String, QueryState2>,
        )

    /**
     * Round-trips through JSON text. A null parse gives an empty map.
     */
    private fun QueryStates.deserializeStates(): Map<String, StateSyncQueryState> =
        stateSyncAdapter.fromJson(this.toJson()) ?: emptyMap()

    /**
     * Reads the generic values Moshi produces (maps, lists, numbers, booleans and strings) for the
     * query manager. Any type it does not handle yields null.
     */
    class JsonValueAccessor : JsonAccessor<Any> {
        // Booleans count as 1.0 for true and 0.0 for false.
        override fun toDouble(p: Any): Double? {
            return when (p) {
                is Number -> p.toDouble()
                is Boolean -> if (p) 1.0 else 0.0
                else -> null
            }
        }

        // Any number other than 0.0 is true, so 0.5 gives true.
        override fun toBoolean(p: Any): Boolean? {
            return when (p) {
                is Boolean -> p
                is Number -> p.toDouble() != 0.0
                else -> null
            }
        }

        // Numbers are truncated, so 2.9 gives 2. A string the date parser cannot read gives null.
        override fun toLong(p: Any): Long? {
            return when (p) {
                is Number -> p.toLong()
                // a parsable string is read as a date value
                is String -> DateAdapter.fromDateString(p)?.time
                else -> null
            }
        }

        override fun asString(p: Any): String? {
            return p as? String
        }

        override fun getListElement(
            i: Int,
            p: Any,
        ): Any? {
            // An index out of range gives null, not an exception.
            return (p as? List<*>)?.getOrNull(i)
        }

        override fun getListSize(p: Any): Int? {
            return (p as? List<*>)?.size
        }

        override fun asMap(p: Any?): MapAccessor? {
            return (p as? Map<*, *>)?.let { MapAccessor(it) }
        }

        // Walks the keys in order, with each step needing a map. For example, ["a", "b"] on {a:
        // {b: 1}} gives 1. An empty path returns p itself.
        override fun getValueAtPath(
            p: Any,
            path: List<String>,
        ): Any? {
            if (p !is Map<*, *>) return null
            return path.fold(p) { c: Any?, key ->
                (c as? Map<*, *>)?.get(key)
            }
        }
    }

    private companion object {
        /**
         * An unparsable time becomes 0L rather than failing the event.
         */
        fun Event.toNativeEvent(): NativeEvent {
            return NativeEvent(
                name,
                properties,
                DateAdapter.fromDateString(time)?.time ?: 0L,
                sessionId,
                viewId,
            )
        }
    }
}

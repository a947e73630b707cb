/*
 * Wraps nested queries so that they only count events whose id property matches an id taken from
 * the evaluation context. Each nested state is stored under a time-window index and then under
 * that id. Update reads the event's id and time. Extract gathers the nested state kept for the
 * expected id in every window and folds the results with the nested monoid. Evaluate only passes
 * the folded result on while its id still matches the context. A state-merging helper and a
 * boolean-result processor factory complete the file.
 */
package com.welredor.queryengine.queries

import accessor.JsonAccessor
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState
import app.crdt.state.OperationalState as StateValue
import app.crdt.state.StateValue as StateContent
import values.NumberValue
import app.crdt.query.EvalContext
import app.crdt.query.GeneralQuery
import app.crdt.query.Monoid
import app.crdt.query.QueryResult
import app.crdt.query.QueryStateProcessor
import app.crdt.query.QueryValue
import app.crdt.query.StateQuery
import values.Value
import kotlin.math.floor

/** The property values the queries read: the engine's JSON values. */
private typealias P = Any?

class Queries(accessor: JsonAccessor<*>) {
    // The cast is unchecked, so a value the accessor cannot handle fails only when an accessor
    // method is called on it.
    @Suppress("UNCHECKED_CAST")
    val accessor: JsonAccessor<Any> = accessor as JsonAccessor<Any>
    val nameKeys = listOf("name")
    val timeKeys = listOf("time")

    // A null value gives a null key without calling the accessor, and update compares this key
    // with the context id.
    fun encodeKey(value: P?): String? = value?.let { accessor.asString(it) }
    // A missing time throws instead of falling back to a default, which aborts that update.
    fun requireDouble(value: P?): Double =
        value?.let { accessor.toDouble(it) } ?: throw IllegalArgumentException("value mustn't be null")

    // Session scope compares the event's session_id with the context's user id and uses 30-minute
    // windows (1,800,000 ms).
    fun <M> sessionQuery(nestedQuery: GeneralQuery<M, P>): GeneralQuery<SessionViewQueryState<M>, P> =
        sessionViewQuery(
            getter = { context -> context.userId },
            prop = listOf("session_id"),
            windowSize = 30 * 60 * 1000 /* 30 minutes to milliseconds */,
            nestedQuery = nestedQuery,
        )

    // View scope compares the event's view_id with the context's session id and uses 5-minute
    // windows (300,000 ms).
    fun <M> viewQuery(nestedQuery: GeneralQuery<M, P>): GeneralQuery<SessionViewQueryState<M>, P> =
        sessionViewQuery(
            getter = { context -> context.sessionId },
            prop = listOf("view_id"),
            windowSize = 5 * 60 * 1000 /* 5 minutes to milliseconds */,
            nestedQuery = nestedQuery,
        )

    // uuid records which id the folded nested result belongs to, and null means it belongs to
    // none.
    data class SessionViewQueryState<M>(val uuid: String?, val m: M)
    data class TimeWindowMonoidState<M>(val n: Long?, val m: Map<Long, M>)

    private fun <M> sessionViewQuery(
        getter: (EvalContext) -> String?,
        prop: List<String>,
        windowSize: Int,
        nestedQuery: GeneralQuery<M, P>,
    ): GeneralQuery<SessionViewQueryState<M>, P> = object : GeneralQuery<SessionViewQueryState<M>, P> {
        override val stateQuery: StateQuery<SessionViewQueryState<M>, P> = object : StateQuery<SessionViewQueryState<M>, P> {
            override fun update(subjectEvent: Value<P>, context: EvalContext): CRDTState? {
                val subjectKey = encodeKey(subjectEvent.valueAt(prop))
                val contextKey = getter(context)

                // Two null keys compare equal, so such an event is stored under the key string
                // "null".
                if (subjectKey == contextKey) {
                    // Nothing is stored unless the nested query produces a state, and a null
                    // nested result means no change.
                    return nestedQuery.stateQuery.update(subjectEvent, context)?.let { nestedState ->
                        val eventTime = requireDouble(subjectEvent.valueAt(timeKeys)).toLong()
                        // For example, time 1,000,000 with a window of 300,000 gives floor(3.33) =
                        // 3.0 as the window key.
                        val windowIndex = floor(eventTime.toDouble() / windowSize)

                        // The nested state is stored under its time window and then under the context key
                        CRDTState(
                            StateValue(
                                nestedState.valueHolder.value()?.operations,
                                StateContent.GroupUpdate(
                                    CRDTGroup.UniqueLimit(
                                        1,
                                        null,
                                        mapOf(
                                            NumberValue.DoubleValue(windowIndex) to
                                                CRDTState(mapOf(contextKey.toString() to nestedState.withTags(null))),
                                        ),
                                    ),
                                ),
                            ),
                        )
                    }
                } else {
                    return null
                }
            }

            // A null context, or a state that is not a UniqueLimit group, gives the identity with
            // a null uuid.
            override fun extract(crdtState: CRDTState?, context: EvalContext?): SessionViewQueryState<M> =
                context?.let {
                    val group = crdtState
                        ?.let { (it.valueHolder.value()?.value as? StateContent.Group)?.value as? CRDTGroup.UniqueLimit<*> }
                    group?.let {
                        val expectedId = getter(context)
                        // Take the nested state kept for the expected id in every time window
                        val windowStates = group.group
                            .map { (_, state) -> state.asUnbounded()?.value?.get(expectedId.toString()) }
                            .filterNotNull()
                        // Each stored state gets its operations back as tags before the nested
                        // extract, because update stored it with tags cleared.
                        val extracted = windowStates.map { state ->
                            nestedQuery.stateQuery.extract(state.withTags(state.valueHolder.value()?.operations), context)
                        }

                        // If no window matched, the fold returns the nested identity.
                        SessionViewQueryState(
                            uuid = expectedId,
                            m = extracted.fold(nestedQuery.monoid.identity) { acc, value ->
                                nestedQuery.monoid.combine(acc, value)
                            },
                        )
                    }
                } ?: SessionViewQueryState(
                    uuid = null,
                    m = nestedQuery.monoid.identity,
                )
        }

        override val monoid: Monoid<SessionViewQueryState<M>> = object : Monoid<SessionViewQueryState<M>> {
            // The result keeps b's id, and a's result carries over only under the same non-null
            // id. For example, combining ("x", m1) with ("y", m2) gives ("y", combine(identity,
            // m2)).
            override fun combine(a: SessionViewQueryState<M>, b: SessionViewQueryState<M>): SessionViewQueryState<M> =
                SessionViewQueryState(
                    uuid = b.uuid,
                    m = nestedQuery.monoid.combine(
                        if (a.uuid != null && a.uuid == b.uuid) a.m else nestedQuery.monoid.identity,
                        b.m,
                    ),
                )

            override val identity: SessionViewQueryState<M> = SessionViewQueryState(null, nestedQuery.monoid.identity)
        }

        // A result whose id is stale, or which has no id, is replaced by the identity, so it never
        // leaks into another session or view.
        override fun evaluate(context: EvalContext, state: SessionViewQueryState<M>): QueryValue = nestedQuery.evaluate(
            context,
            if (state.uuid != null && state.uuid == getter(context)) state.m else nestedQuery.monoid.identity,
        )
    }

    // Returns null only when both inputs are null. Otherwise only the non-null inputs are kept,
    // under the keys "a" and "b".
    fun mergeStates(a: CRDTState?, b: CRDTState?): CRDTState? =
        when {
            a == null && b == null -> null
            else -> CRDTState(
                mapOf(
                    "a" to a,
                    "b" to b,
                ).filterValues { it != null }
                    .mapValues { it.value!! },
            )
        }

    companion object {
        /**
         * The evaluated QueryValue is reduced with asBoolean into the QueryResult, and the same
         * query is passed as both the first and the last argument.
         */
        fun makeQuery(query: GeneralQuery<Any?, Any?>): QueryStateProcessor {
            return QueryStateProcessor(
                query,
                { context, queryState ->
                    QueryResult(query.evaluate(context, queryState).asBoolean())
                },
                query,
            )
        }
    }
}

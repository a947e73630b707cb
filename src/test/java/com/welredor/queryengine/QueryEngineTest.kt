/*
 * Builds a QueryManagerImpl from a JSON ProjectDefinition and a JsonAccessor over plain Kotlin
 * values. It checks which queries load, how event batches set segments, time windows, last-N
 * lists, segment updates from other parties, and the delta and join of states. A UserState is
 * started with parseQuery and moved on with parseQueries or applyUpdate, each of which returns a
 * result that carries the new userState. Events and the effect context both read the mutable clock
 * now, so a test moves time by adding to it.
 */
package com.welredor.queryengine

import accessor.JsonAccessor
import app.crdt.query.PartialEnvironment
import app.crdt.query.ProjectDefinition
import app.crdt.query.QueryRunner
import app.crdt.query.QueryStates
import app.crdt.query.UserState
import com.welredor.queryengine.queries.QueryEffectEvalContext
import com.welredor.queryengine.queries.QueryManagerImpl
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import values.Value

/** The query engine driven as the native engine drives its QueryManager. */
class QueryEngineTest {
    private val day = 86_400_000L
    /**
     * Starts at day 100 for every test, since JUnit builds a new instance per test.
     */
    private var now = 100 * day

    /**
     * Queries point into the strings and paths tables by index, so {"s": 0} is "play" and {"p": 0}
     * is ["station"]; "options" names the queries each event type feeds.
     */
    private val definition = """
        {"queries": {
           "strings": ["play"],
           "paths": [["station"]],
           "queriesMetadata": {
             "loyal": ["window", ["count", {"s": 0}, ["property_equal", {"p": 0}, 7], ["greater", 3]], ${7 * day}, $day],
             "mixed": ["and", ["count", "podcast", ["always"], ["greater", 0]], ["count", "live", ["always"], ["greater", 0]]],
             "unknown": ["listened_forever", "play"],
             "bad": ["count", "play", ["gt", ["station"]], ["greater", 3]],
             "latest": ["last", ["max", "play", ["always"], ["duration"], ["greater", 600]], "play", 2]
           },
           "options": {"play": ["loyal", "latest"], "podcast": ["mixed"], "live": ["mixed"]}
         },
         "queries_metadata": {"loyal": "c1", "mixed": "c2", "unknown": "c3", "bad": "c4", "latest": "c5"}}
    """

    private val accessor = object : JsonAccessor<Any> {
        override fun toDouble(p: Any) = (p as? Number)?.toDouble()
        override fun toBoolean(p: Any) = p as? Boolean
        override fun toLong(p: Any) = (p as? Number)?.toLong()
        override fun asString(p: Any) = p as? String
        override fun getListElement(i: Int, p: Any) = (p as? List<*>)?.getOrNull(i)
        override fun getListSize(p: Any) = (p as? List<*>)?.size
        override fun asMap(p: Any?) = (p as? Map<*, *>)?.let { JsonAccessor.MapAccessor(it) }
        override fun getValueAtPath(p: Any, path: List<String>) = null
    }

    /**
     * get answers ["name"] and ["time"] from the fields and walks any other path through the
     * nested property maps. It gives null at a missing key or a non-map value, so ["station"] on
     * play(7) is 7.
     */
    private class Event(override val name: String, val time: Long, val properties: Map<String, Any?> = emptyMap()) : Value<Any?> {
        override fun get(path: List<*>): Any? = when (path) {
            listOf("name") -> name
            listOf("time") -> time
            else -> path.fold(properties as Any?) { v, key -> (v as? Map<*, *>)?.get(key) }
        }
    }

    private fun play(station: Int) = Event("play", now, mapOf("station" to station))

    private fun load(): QueryManagerImpl<Any?> =
        QueryRunner.QueryManagerFactory.create(Json.decodeFromString<ProjectDefinition>(definition), accessor)

    /**
     * Starts from empty query states and an empty map, with an effect context whose clock is now,
     * for the session "session"; any events given are fed in at the start.
     */
    private fun start(manager: QueryManagerImpl<Any?>, events: List<Value<Any?>> = emptyList()): UserState =
        manager.parseQuery(UserState.create(QueryStates(emptyMap()), emptyMap(), QueryEffectEvalContext { now }), "session", events).userState

    /**
     * A segment is a query whose current result is true.
     */
    private fun segments(state: UserState) = state.internalQueryStates.filterValues { it.result.result }.keys

    @Test
    fun loadingAProjectDropsTheQueriesThatDontParse() {
        // "unknown" and "bad" are dropped, leaving three queries.
        assertEquals(setOf("loyal", "mixed", "latest"), start(load()).internalQueryStates.keys)
    }

    @Test
    fun eventsGiveTheSegments() {
        val manager = load()
        var state = start(manager)
        // Three plays of station 7 are not more than three, and a podcast with no live event
        // doesn't satisfy "mixed".
        state = manager.parseQueries(state, listOf(play(7), play(7), play(5), play(7), Event("podcast", now))).userState
        assertEquals(emptySet<String>(), segments(state))

        // The fourth play of 7 makes "loyal", and the live event joins the earlier podcast to make
        // "mixed".
        val result = manager.parseQueries(state, listOf(play(7), Event("live", now)))
        assertEquals(emptyList<String>(), result.errors)
        assertEquals(setOf("loyal", "mixed"), segments(result.userState))
    }

    @Test
    fun aWindowDropsThePlaysOfEarlierWeeks() {
        val manager = load()
        var state = manager.parseQueries(start(manager), List(4) { play(7) }).userState
        assertTrue("loyal" in segments(state))

        // The plays of an earlier day of the same week still count.
        now += day
        state = manager.parseQueries(state, listOf(play(5))).userState
        assertTrue("loyal" in segments(state))

        // It is now day 108: the plays from day 100 have left the seven-day window, and a single
        // play of 7 is not enough.
        now += 7 * day
        state = manager.parseQueries(state, listOf(play(7))).userState
        assertFalse("loyal" in segments(state))
    }

    @Test
    fun aLastNListKeepsOnlyTheLatestEvents() {
        // "latest": more than ten minutes in one of the last two plays
        val manager = load()
        var state = start(manager)
        // Durations run 900, 100, 100. After the second event the last two are 900 and 100, still
        // over 600; after the third they are 100 and 100. Each step moves now on by 1000 ms.
        for ((seconds, latest) in listOf(900 to true, 100 to true, 100 to false)) {
            now += 1000
            state = manager.parseQueries(state, listOf(Event("play", now, mapOf("duration" to seconds)))).userState
            assertEquals(latest, "latest" in segments(state))
        }
    }

    @Test
    fun segmentsOfAnotherPartyKeepThoseGivenBefore() {
        val manager = load()
        var state = manager.applyUpdate(start(manager), PartialEnvironment(segments = mapOf("2p" to mapOf("12" to true)))).userState
        // The 3p update leaves 2p's segments in place, and "41", which is false, is left out of
        // the list.
        state = manager.applyUpdate(state, PartialEnvironment(segments = mapOf("3p" to mapOf("40" to true, "41" to false)))).userState
        assertEquals(mapOf("2p" to listOf("12"), "3p" to listOf("40")), state.effects.segments)
    }

    @Test
    fun stateReplaysGivesADeltaAndJoinsAnExternalState() {
        val manager = load()
        // Two cached plays replay into fresh states, so two more make "loyal"
        val replayed = start(manager, List(2) { play(7) })
        assertEquals(setOf("loyal"), segments(manager.parseQueries(replayed, List(2) { play(7) }).userState))

        // The delta holds what changed since the last sync: three plays of "loyal", nothing of "mixed"
        val lastSent = replayed.toQueryStates()
        // Three more plays come after the last sync, and lastSent is the state before them.
        val current = manager.parseQueries(replayed, List(3) { play(7) }).userState.toQueryStates()
        val delta = Json.parseToJsonElement(manager.serializeMergedState(current, lastSent)).jsonObject
        assertEquals(setOf("loyal"), delta.keys)
        // Identical states give an empty delta.
        assertEquals("{}", manager.serializeMergedState(current, current))

        // Another device's three plays join this one's state: one play here makes four
        val (joined, json) = manager.joinExternalState(start(manager), delta.toString())
        assertEquals(emptyList<String>(), joined.errors)
        assertEquals(setOf("loyal"), Json.parseToJsonElement(json).jsonObject.keys)
        assertEquals(setOf("loyal"), segments(manager.parseQueries(joined.userState, listOf(play(7))).userState))
    }
}

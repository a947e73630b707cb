/*
 * Builds the native engine through StateSyncEngineFactory and drives it in order: a query
 * definition, empty states and an empty lookalike sync, then a segments subscription, batches of
 * play events and a nextSync. The "loyal" query needs more than three plays of station 7, so the
 * three in the first batch give no segment and the fourth, in the next batch, adds it. The
 * reporter collects error messages, and the test expects that list to stay empty.
 */
package com.welredor.android.rhinoengine

import app.rx2.Action
import app.rx2.EngineProvider
import app.rx2.QueryEngine
import app.rx2.StateEngineApi
import app.rx2.StateSyncEngineFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.engine.h_2
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.time.Instant
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reporting.ErrorReporter

/** The native engine, built by the factory from its host and driven through its public calls. */
@RunWith(RobolectricTestRunner::class)
class NativeStateSyncEngineTest {
    /**
     * The window sizes are 7 days and 1 day in milliseconds; "options" maps the play event to the
     * queries it feeds, and "queries_metadata" pairs loyal with "c1".
     */
    private val definition = """
        {"queries": {
           "queriesMetadata": {"loyal": ["window", ["count", "play", ["property_equal", ["station"], 7], ["greater", 3]], 604800000, 86400000]},
           "options": {"play": ["loyal"]}},
         "queries_metadata": {"loyal": "c1"}}
    """

    private val errors = mutableListOf<String>()

    /**
     * The trampoline scheduler runs work on the calling thread, so the segments update before each
     * assertion; engineFor and eventStore throw if they are asked for.
     */
    private val provider = object : EngineProvider {
        override fun scheduler(): Scheduler = Schedulers.trampoline()
        override fun engineFor(id: Int): QueryEngine = throw UnsupportedOperationException()
        override fun eventStore(): Action = throw UnsupportedOperationException()
        override fun resources() = EngineProvider.Resources {}
        override fun nativeDependency(): Action? = null
    }

    /**
     * Each play is stamped with the current instant as an ISO-8601 string and with the session
     * "session".
     */
    private fun play(station: Int) = Event("play", mapOf("station" to station), Instant.now().toString(), "session", null)

    @Test
    fun eventsGiveTheSegmentsAndTheStateToSync() {
        val reporter = object : ErrorReporter {
            override fun report(message: String, throwable: Throwable?) { errors += message }
        }
        val host = h_2(Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), provider, reporter, Logger(), true)
        val engine = StateSyncEngineFactory(host).call() as StateEngineApi

        engine.removeQuery(definition)
        engine.putStates(emptyMap())
        engine.syncLookalikeQuery(LookalikeData(emptyList()), "user", "session", "{}", emptyMap(), emptySet())
        var segments: Pair<String, List<String>>? = null
        // Keeps the latest pair of user id and segment list that the engine emits.
        engine.segments().subscribe { segments = it }

        engine.accept(arrayListOf(play(7), play(5), play(7), play(7)))
        assertEquals("user" to emptyList<String>(), segments)
        engine.accept(arrayListOf(play(7)))
        assertEquals("user" to listOf("loyal"), segments)

        // nextSync replays the cached events from empty states: two plays, so not yet "loyal"
        engine.addEvents(listOf(play(7), play(7)))
        val (states, json) = engine.nextSync()!!
        assertEquals(false, states.getValue("loyal").result.values.first())
        // Only "loyal" appears as a key in the sync JSON.
        assertEquals(setOf("loyal"), com.squareup.moshi.Moshi.Builder().build().adapter(Map::class.java).fromJson(json)!!.keys)
        assertEquals(emptyList<String>(), errors)
    }
}

/*
 * Runs EventEnrichFunction over one event, with a geo lookup that yields a country and a second
 * Maybe that fails with IOException. The enriched event is expected to keep its own properties and
 * gain a "geo" map, with nothing added by the failed lookup.
 */
package com.welredor.android.event

import app.rx3.EventEnrichFunction
import com.welredor.android.EventProperties
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test

/** The SDK's enrich step: a tracked event gets the information that could be had. */
class EventEnrichTest {
    @Test
    fun anEventGetsTheGeoInformationAndLosesNothingToAFailedLookUp() {
        val enrich = EventEnrichFunction(EventEnricherImpl(), Maybe.just(mapOf("country" to "GB")), Maybe.error<Any>(IOException()))
        @Suppress("UNCHECKED_CAST")
        val event = (enrich.apply(EventProperties("station_play", mapOf("station" to 7))) as Single<EventProperties>).blockingGet()
        assertEquals(EventProperties("station_play", mapOf("station" to 7, "geo" to mapOf("country" to "GB"))), event)
    }
}

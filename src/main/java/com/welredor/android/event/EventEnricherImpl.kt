package com.welredor.android.event

import com.welredor.android.EventProperties
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Adds what the SDK knows about the device to a tracked event: the geo/ISP information under
 * "geo" and the "watson" information under "watson", each when it is to be had. A failed look-up
 * leaves its key out rather than holding the event back.
 */
class EventEnricherImpl {
    fun c(
        event: EventProperties,
        geoIspInformation: Maybe<Map<String, Any?>>,
        watsonInformation: Maybe<Map<String, Any?>>,
    ): Single<EventProperties> =
        Single.zip(
            geoIspInformation.optional(),
            watsonInformation.optional(),
        ) { geo, watson ->
            event.copy(
                properties =
                    event.properties +
                        listOfNotNull(geo.orElse(null)?.let { "geo" to it }, watson.orElse(null)?.let { "watson" to it }),
            )
        }

    private fun Maybe<Map<String, Any?>>.optional(): Single<java.util.Optional<Map<String, Any?>>> =
        map { java.util.Optional.of(it) }
            .onErrorComplete()
            .toSingle(java.util.Optional.empty())
}

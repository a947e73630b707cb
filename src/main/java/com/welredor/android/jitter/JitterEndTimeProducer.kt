/*
 * Produces an absolute end time in milliseconds. It reads the config's disableEventsFrom value in
 * seconds, converts it to milliseconds, passes it through jitterDistributor, and adds the current
 * time.
 */
package com.welredor.android.jitter

import com.welredor.android.config.ConfigProviderImpl
import io.reactivex.Scheduler
import reporting.ErrorReporter
import java.util.concurrent.TimeUnit

internal class JitterEndTimeProducer(
    private val configProvider: ConfigProviderImpl,
    private val scheduler: Scheduler,
    private val errorReporter: ErrorReporter,
    private val jitterDistributor: (Long) -> Long,
    private val getCurrentTime: () -> Long
) {

    fun getJitterEndTimeInMs(): Long {
        // Blocks the caller until the first config emission. Example: disableEventsFrom 60 becomes
        // 60000 ms; if the distributor returns 12000, the result is now plus 12000. On an error or
        // after a 5 s timeout, the error is reported and the jitter becomes 0, so the current time
        // is returned. If the stream completes empty, the result is 0.
        return configProvider.config
            .map { config -> TimeUnit.MILLISECONDS.convert(config.disableEventsFrom, TimeUnit.SECONDS) }
            .map { disableEventsFromMs -> jitterDistributor(disableEventsFromMs) }
            .timeout(JITTER_OPERATION_TIMEOUT_MS, TimeUnit.MILLISECONDS, scheduler)
            .doOnError { e -> errorReporter.report("Error getting jitter value", e) }
            .onErrorReturn { 0L }
            .map { jitterTimeInMs -> getCurrentTime() + jitterTimeInMs }
            .subscribeOn(scheduler)
            .blockingFirst(0L)
    }

    private companion object {
        const val JITTER_OPERATION_TIMEOUT_MS = 5000L
    }
}

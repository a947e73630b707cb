/*
 * Runs three separate checks. DebugViewModel's uiState mirrors the list a DebugActionProvider
 * emits, and Filter.IDENTITY picks out the Identification action. JitterEndTimeProducer adds a
 * jitter derived from the config to the clock's time, or falls back to the clock alone and reports
 * an error. Moshi maps ClassificationModels to and from JSON.
 */
package com.welredor.android.debug

import com.squareup.moshi.Moshi
import com.welredor.android.config.ConfigProviderImpl
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.jitter.JitterEndTimeProducer
import debugmodel.CohortAction
import debugmodel.DebugActionProvider
import debugmodel.EventAction
import io.reactivex.Observable
import io.reactivex.schedulers.TestScheduler
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reporting.ErrorReporter

/** The SDK's tools: its debug view's state, the jitter of its start and its config model's JSON. */
@RunWith(RobolectricTestRunner::class)
class SdkToolsTest {
    @Test
    fun theDebugStateShowsTheActionsItsFiltersLetThrough() {
        val identity = Identification("tag", "alias", null, null, Date(0), Identification.InsertionResult.Success)
        val actions = MutableStateFlow(listOf(EventAction(), identity, CohortAction()))
        val model = DebugViewModel(object : DebugActionProvider {
            override fun actions() = actions
        })
        // The initial uiState holds the provider's whole list, in the same order.
        assertEquals(actions.value, model.uiState.value.state)
        assertEquals(listOf(identity), actions.value.filter(Filter.IDENTITY.instanceFilter))
    }

    @Test
    fun theJitterEndsAfterTheConfiguredJitterOrNowWhenTheConfigFails() {
        val reported = mutableListOf<String>()
        val reporter = object : ErrorReporter {
            override fun report(message: String, throwable: Throwable?) { reported += message }
        }
        val scheduler = TestScheduler()
        // Each producer gets a function that halves its input and a clock fixed at 1000.
        fun producer(config: Observable<SdkConfiguration>) =
            JitterEndTimeProducer(ConfigProviderImpl(config), io.reactivex.schedulers.Schedulers.computation(), reporter, { it / 2 }, { 1000L })

        // With a config of 30, the expected end is the clock's 1000 plus 15_000.
        assertEquals(1000L + 15_000L, producer(Observable.just(SdkConfiguration(30))).getJitterEndTimeInMs())
        // A failing config gives the clock's time alone and reports exactly one message.
        assertEquals(1000L, producer(Observable.error(IllegalStateException())).getJitterEndTimeInMs())
        assertEquals(listOf("Error getting jitter value"), reported)
        // With no config within 5 s the jitter is none
        val late = JitterEndTimeProducer(ConfigProviderImpl(Observable.never()), scheduler, reporter, { it }, { 1000L })
        val result = arrayOfNulls<Long>(1)
        // The call runs on its own thread because it doesn't return until the scheduler moves on.
        val thread = Thread { result[0] = late.getJitterEndTimeInMs() }.apply { start() }
        // Each pass adds one virtual second, with a short real sleep so the other thread can make
        // progress, until that thread has returned.
        while (thread.isAlive) { scheduler.advanceTimeBy(1, TimeUnit.SECONDS); Thread.sleep(10) }
        assertEquals(1000L, result[0])
    }

    @Test
    fun theClassificationModelsReadAndWriteTheirJson() {
        val adapter = Moshi.Builder().build().adapter(SdkConfiguration.ClassificationModels::class.java)
        // The unknown "x" field is ignored.
        assertEquals(SdkConfiguration.ClassificationModels(true, 500), adapter.fromJson("""{"is_enabled": true, "debounce_ms": 500, "x": 1}"""))
        // A missing is_enabled takes the constructor's default.
        assertEquals(SdkConfiguration.ClassificationModels(debounceMs = 200), adapter.fromJson("""{"debounce_ms": 200}"""))
        assertEquals("""{"is_enabled":true,"debounce_ms":5}""", adapter.toJson(SdkConfiguration.ClassificationModels(true, 5)))
    }
}

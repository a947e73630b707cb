package com.welredor.android.config.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The SDK's configuration as its config server answers it. */
data class SdkConfiguration(
    /** How long, in seconds, the SDK may hold events back after a start (the jitter's range). */
    @Json(name = "disable_events_from") val disableEventsFrom: Long,
) {
    /** Whether the classification models run, and how long their input settles first. */
    @JsonClass(generateAdapter = true)
    data class ClassificationModels(
        @Json(name = "is_enabled") val isEnabled: Boolean = false,
        @Json(name = "debounce_ms") val debounceMs: Long = 0,
    )
}

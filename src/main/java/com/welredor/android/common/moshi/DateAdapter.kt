package com.welredor.android.common.moshi

import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.Date

/** The SDK's dates in JSON: ISO-8601 strings with an offset, such as "2024-05-01T10:00:00.000Z". */
object DateAdapter {
    /** The date the string gives; null when it is no such date. */
    fun fromDateString(value: String): Date? =
        try {
            Date.from(OffsetDateTime.parse(value).toInstant())
        } catch (e: DateTimeParseException) {
            null
        }
}

/*
 * Room type converters for the error store: dates become epoch milliseconds, platforms their enum
 * names, host apps one "package/version" string, and null maps to null.
 */
package com.welredor.android.internal.errorreporting.db

import androidx.room.TypeConverter
import com.welredor.android.context.Platform
import com.welredor.android.internal.errorreporting.db.model.HostApp
import java.util.Date

/** How the error store keeps dates (milliseconds), platforms (their names) and host apps ("package/version"). */
internal class ErrorConverters {
    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(millis: Long?): Date? = millis?.let { Date(it) }

    @TypeConverter
    fun fromPlatform(platform: Platform?): String? = platform?.name

    /**
     * Enum valueOf throws IllegalArgumentException for a stored name no Platform constant has.
     */
    @TypeConverter
    fun toPlatform(name: String?): Platform? = name?.let { Platform.valueOf(it) }

    @TypeConverter
    fun fromHostApp(hostApp: HostApp?): String? = hostApp?.let { "${it.packageName}/${it.versionName}" }

    /**
     * Splits at the first slash: "com.app/1.2" gives package "com.app" and version "1.2", and a
     * value without a slash gives an empty version.
     */
    @TypeConverter
    fun toHostApp(value: String?): HostApp? =
        value?.let { HostApp(it.substringBefore('/'), it.substringAfter('/', "")) }
}

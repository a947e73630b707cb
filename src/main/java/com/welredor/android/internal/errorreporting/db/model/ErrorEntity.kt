/*
 * Defines one row of the internal_errors table as a Room entity. Several Kotlin property names
 * differ from their column names (timeStamp is stored as timestamp, isPublished as is_published),
 * so queries must use the column names. Date columns need a Room type converter to be stored.
 */
package com.welredor.android.internal.errorreporting.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.welredor.android.context.Platform
import java.util.Date

@Entity(tableName = "internal_errors")
internal data class ErrorEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    @ColumnInfo(name = "platform") val platform: Platform,
    @ColumnInfo(name = "encoded_version") val sdkVersion: String,
    @ColumnInfo(name = "ql_version") val qlRuntimeVersion: String?,
    @ColumnInfo(name = "qaas_client") val welredorJavascriptVersion: String?,
    @ColumnInfo(name = "timestamp") val timeStamp: Date,
    @ColumnInfo(name = "user_id") val userId: String?,
    @ColumnInfo(name = "message") val errorMessage: String?,
    @ColumnInfo(name = "stack_trace") val stackTrace: String?,
    @ColumnInfo(name = "additional_details") val additionDetails: String?,
    @ColumnInfo(name = "host_app") val hostApp: HostApp?,
    @ColumnInfo(name = "qaas_device") val device: String?,
    @ColumnInfo(name = "is_published") val isPublished: Boolean
)

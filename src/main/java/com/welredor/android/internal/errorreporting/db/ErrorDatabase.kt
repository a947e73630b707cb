package com.welredor.android.internal.errorreporting.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity

/** The SDK's store of its own errors, kept until they are reported or expire. */
@Database(entities = [ErrorEntity::class], version = 1, exportSchema = false)
@TypeConverters(ErrorConverters::class)
internal abstract class ErrorDatabase : RoomDatabase() {
    abstract fun errorDao(): ErrorDao
}

/*
 * Stores and reads internal error records in the internal_errors table through Room, exposing
 * unpublished rows as a Flow and deleting rows by id or by age. cullAndAttemptToReportError runs
 * in one transaction: it purges expired rows, counts the unpublished rows left, and inserts the
 * new error only while that count stays under a cap.
 */
package com.welredor.android.internal.errorreporting.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import kotlinx.coroutines.flow.Flow
import java.util.Date

@Dao
internal abstract class ErrorDao {

    @Query("SELECT * FROM internal_errors WHERE is_published == 0")
    abstract fun getErrors(): Flow<List<ErrorEntity>>

    @Query("DELETE FROM internal_errors WHERE id in (:ids)")
    abstract suspend fun deleteErrorsByIds(ids: LongArray)

    @Query("DELETE FROM internal_errors WHERE timestamp <= :expiryDate")
    abstract suspend fun deleteErrorsBefore(expiryDate: Date)

    @Insert
    abstract suspend fun insertError(entity: ErrorEntity): Long

    @Query("SELECT COUNT(1) FROM internal_errors WHERE is_published == 0 AND timestamp > :mostRecentDate")
    abstract suspend fun countErrors(mostRecentDate: Date): Int

    @Transaction
    open suspend fun cullAndAttemptToReportError(errorEntity: ErrorEntity, expiryDate: Date, maxErrors: Int): Long? {
        deleteErrorsBefore(expiryDate)

        // Counting rows strictly after expiryDate matches the delete above, which removed rows at
        // or before it. Published rows are not counted toward the cap.
        val errorCount = countErrors(expiryDate)

        // With maxErrors 10 and 10 unpublished rows remaining, the insert is skipped and null is
        // returned; otherwise the generated row id is returned.
        if (errorCount >= maxErrors) return null

        return insertError(errorEntity)
    }
}

/*
 * Checks cullAndAttemptToReportError on an in-memory Room database: it returns the new row id when
 * the error is stored, and null when the limit of unexpired errors is full. An error dated at or
 * before the given date counts as expired. With a limit of 2 and Date(1000), "a" at 1000 no longer
 * counts, so "d" is stored as row 3.
 */
package com.welredor.android.internal.errorreporting.db

import androidx.room.Room
import com.welredor.android.context.Platform
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import com.welredor.android.internal.errorreporting.db.model.HostApp
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK's error store keeps at most the given number of unexpired errors. */
@RunWith(RobolectricTestRunner::class)
class ErrorDaoTest {
    /**
     * An id of 0 lets the database assign ids, which come back as 1, 2 and 3.
     */
    private fun error(message: String, time: Long) =
        ErrorEntity(0, Platform.ANDROID, "1.0", null, null, Date(time), "user", message, null, null,
            HostApp("app.listen", "9.2"), null, false)

    @Test
    fun cullingKeepsAtMostTheGivenNumberOfUnexpiredErrors() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ErrorDatabase::class.java).build()
        val dao = db.errorDao()

        assertEquals(1L, dao.cullAndAttemptToReportError(error("a", 1000), Date(0), 2))
        assertEquals(2L, dao.cullAndAttemptToReportError(error("b", 2000), Date(0), 2))
        assertNull(dao.cullAndAttemptToReportError(error("c", 3000), Date(0), 2))

        // "a" has expired, so "d" has room
        assertEquals(3L, dao.cullAndAttemptToReportError(error("d", 4000), Date(1000), 2))
        val errors = dao.getErrors().first()
        // "a" was culled and "c" was never stored.
        assertEquals(listOf("b", "d"), errors.map { it.errorMessage })
        assertEquals(HostApp("app.listen", "9.2"), errors[0].hostApp)
        db.close()
    }
}

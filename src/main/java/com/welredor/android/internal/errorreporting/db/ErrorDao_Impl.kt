/*
 * Implements ErrorDao directly on a RoomDatabase, mapping internal_errors rows to and from
 * ErrorEntity with ErrorConverters for platform, timestamp and host app. Each write runs in its
 * own transaction through CoroutinesRoom.execute, and reads go through pooled RoomSQLiteQuery
 * objects. getErrors is a Flow that re-reads the unpublished rows when the table changes.
 * cullAndAttemptToReportError runs the abstract class's own logic inside one transaction, so its
 * steps commit or roll back together.
 */
package com.welredor.android.internal.errorreporting.db

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import java.util.Date
import java.util.concurrent.Callable

/** What room-compiler writes for ErrorDao, written by hand (see ErrorDatabase_Impl). */
internal class ErrorDao_Impl(private val db: RoomDatabase) : ErrorDao() {
    private val converters = ErrorConverters()

    private val insertion =
        object : EntityInsertionAdapter<ErrorEntity>(db) {
            // nullif turns a bound id of 0 into NULL, so an entity not yet saved is inserted
            // without an explicit id; OR ABORT makes a constraint failure throw and undo the
            // statement.
            override fun createQuery() =
                "INSERT OR ABORT INTO `internal_errors` (`id`,`platform`,`encoded_version`,`ql_version`,`qaas_client`," +
                    "`timestamp`,`user_id`,`message`,`stack_trace`,`additional_details`,`host_app`,`qaas_device`," +
                    "`is_published`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

            // Indexes follow the column list one for one. Nullable columns go through bindText, so
            // null binds SQL NULL, and isPublished is stored as 1 or 0, which the queries compare
            // against 0.
            override fun bind(statement: SupportSQLiteStatement, entity: ErrorEntity) {
                statement.bindLong(1, entity.id)
                statement.bindString(2, converters.fromPlatform(entity.platform)!!)
                statement.bindString(3, entity.sdkVersion)
                statement.bindText(4, entity.qlRuntimeVersion)
                statement.bindText(5, entity.welredorJavascriptVersion)
                statement.bindLong(6, converters.fromDate(entity.timeStamp)!!)
                statement.bindText(7, entity.userId)
                statement.bindText(8, entity.errorMessage)
                statement.bindText(9, entity.stackTrace)
                statement.bindText(10, entity.additionDetails)
                statement.bindText(11, converters.fromHostApp(entity.hostApp))
                statement.bindText(12, entity.device)
                statement.bindLong(13, if (entity.isPublished) 1 else 0)
            }
        }

    override fun getErrors(): Flow<List<ErrorEntity>> =
        CoroutinesRoom.createFlow(db, false, arrayOf("internal_errors"), Callable {
            // The false argument reads without a transaction. Naming internal_errors makes the
            // Flow query again after each change to that table.
            query("SELECT * FROM internal_errors WHERE is_published == 0") { cursor ->
                buildList { while (cursor.moveToNext()) add(cursor.toEntity()) }
            }
        })

    override suspend fun deleteErrorsByIds(ids: LongArray) {
        // One placeholder per id: ids [4, 9] give "id in (?,?)", with 4 bound at index 1 and 9 at
        // index 2.
        update("DELETE FROM internal_errors WHERE id in (${ids.joinToString(",") { "?" }})") { statement ->
            ids.forEachIndexed { i, id -> statement.bindLong(i + 1, id) }
        }
    }

    override suspend fun deleteErrorsBefore(expiryDate: Date) {
        // Inclusive bound: a row stamped at exactly expiryDate's millisecond is deleted too.
        update("DELETE FROM internal_errors WHERE timestamp <= ?") { it.bindLong(1, converters.fromDate(expiryDate)!!) }
    }

    override suspend fun insertError(entity: ErrorEntity): Long =
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                // The transaction is marked successful only after the insert returns the new row
                // id; if the insert throws, endTransaction in finally rolls it back.
                insertion.insertAndReturnId(entity).also { db.setTransactionSuccessful() }
            } finally {
                db.endTransaction()
            }
        })

    override suspend fun countErrors(mostRecentDate: Date): Int =
        CoroutinesRoom.execute(db, false, Callable {
            // Counts strictly after mostRecentDate, unlike the inclusive delete; the moveToFirst
            // check gives 0 when no row comes back.
            query("SELECT COUNT(1) FROM internal_errors WHERE is_published == 0 AND timestamp > ?", converters.fromDate(mostRecentDate)!!) {
                if (it.moveToFirst()) it.getInt(0) else 0
            }
        })

    /**
     * One SQLite transaction on Room's transaction thread; the DAO calls inside it run on that thread
     * (room-ktx's withTransaction is a top-level function that this build's unpacked AAR classes
     * don't show to Kotlin, without the library's module file).
     */
    override suspend fun cullAndAttemptToReportError(errorEntity: ErrorEntity, expiryDate: Date, maxErrors: Int): Long? =
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                // runBlocking waits on this thread for the abstract class's version; a throw from
                // it skips setTransactionSuccessful, so endTransaction undoes every statement it
                // ran.
                runBlocking { super.cullAndAttemptToReportError(errorEntity, expiryDate, maxErrors) }
                    .also { db.setTransactionSuccessful() }
            } finally {
                db.endTransaction()
            }
        })

    private suspend fun update(sql: String, bind: (SupportSQLiteStatement) -> Unit) {
        CoroutinesRoom.execute(db, true, Callable {
            // The statement is compiled and bound before the transaction opens, so a failed bind
            // never begins one.
            val statement = db.compileStatement(sql)
            bind(statement)
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    private fun <R> query(sql: String, vararg args: Long, read: (Cursor) -> R): R {
        // acquire takes a pooled query sized to args, and release in finally returns it even when
        // read throws. use closes the cursor after read, so read must not keep it.
        val query = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { i, arg -> query.bindLong(i + 1, arg) }
        try {
            return db.query(query).use(read)
        } finally {
            query.release()
        }
    }

    private fun SupportSQLiteStatement.bindText(index: Int, value: String?) {
        if (value == null) bindNull(index) else bindString(index, value)
    }

    private fun Cursor.text(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

    /**
     * Reverses bind: a NULL platform or encoded_version makes its !! throw, and any non-zero
     * is_published reads as true.
     */
    private fun Cursor.toEntity() =
        ErrorEntity(
            id = getLong(getColumnIndexOrThrow("id")),
            platform = converters.toPlatform(text("platform"))!!,
            sdkVersion = text("encoded_version")!!,
            qlRuntimeVersion = text("ql_version"),
            welredorJavascriptVersion = text("qaas_client"),
            timeStamp = converters.toDate(getLong(getColumnIndexOrThrow("timestamp")))!!,
            userId = text("user_id"),
            errorMessage = text("message"),
            stackTrace = text("stack_trace"),
            additionDetails = text("additional_details"),
            hostApp = converters.toHostApp(text("host_app")),
            device = text("qaas_device"),
            isPublished = getInt(getColumnIndexOrThrow("is_published")) != 0,
        )
}

/*
 * Provides the Room implementation of ErrorDatabase over a single table, internal_errors.
 * createOpenHelper builds that table and Room's master table when the database file is first made,
 * and accepts any existing schema without checking it. createInvalidationTracker registers only
 * that table. clearAllTables wipes it, and errorDao hands out one DAO that is created on first use
 * and then shared.
 */
package com.welredor.android.internal.errorreporting.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * What room-compiler writes for ErrorDatabase (Room's builder loads it by this name), written by
 * hand: this Maven build runs no annotation processor (kapt) over its Kotlin sources.
 */
internal class ErrorDatabase_Impl : ErrorDatabase() {
    /**
     * Volatile so that the double-checked creation in errorDao() publishes the finished DAO to
     * other threads.
     */
    @Volatile
    private var errorDao: ErrorDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback =
            RoomOpenHelper(
                config,
                object : RoomOpenHelper.Delegate(VERSION) {
                    // Runs only when the file is new: the table first, then Room's master table,
                    // then the identity row that RoomOpenHelper compares against IDENTITY_HASH on
                    // later opens.
                    override fun createAllTables(db: SupportSQLiteDatabase) {
                        db.execSQL(CREATE_TABLE)
                        db.execSQL(RoomMasterTable.CREATE_QUERY)
                        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
                    }

                    // Drops only the errors table; Room's master table is left in place.
                    override fun dropAllTables(db: SupportSQLiteDatabase) {
                        db.execSQL("DROP TABLE IF EXISTS `internal_errors`")
                    }

                    override fun onCreate(db: SupportSQLiteDatabase) {}

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        mDatabase = db
                        internalInitInvalidationTracker(db)
                    }

                    // Always valid, so an existing table is never compared with CREATE_TABLE.
                    override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
                },
                IDENTITY_HASH,
                IDENTITY_HASH,
            )
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build(),
        )
    }

    /**
     * The empty maps mean no shadow tables and no views; only internal_errors is tracked.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(0), HashMap(0), "internal_errors")

    override fun clearAllTables() {
        super.assertNotMainThread()
        val db = super.getOpenHelper().writableDatabase
        try {
            super.beginTransaction()
            db.execSQL("DELETE FROM `internal_errors`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // The WAL checkpoint and VACUUM run even if the delete failed. SQLite refuses VACUUM
            // inside a transaction, hence the inTransaction check.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Double-checked locking: at most one ErrorDao_Impl is created per database instance.
     */
    override fun errorDao(): ErrorDao = errorDao ?: synchronized(this) { errorDao ?: ErrorDao_Impl(this).also { errorDao = it } }

    private companion object {
        const val VERSION = 1
        /**
         * Stored at creation and checked by Room on every open. Changing it makes databases
         * created with the old value fail Room's identity check.
         */
        const val IDENTITY_HASH = "welredor_internal_errors_1"
        const val CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS `internal_errors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`platform` TEXT NOT NULL, `encoded_version` TEXT NOT NULL, `ql_version` TEXT, `qaas_client` TEXT, " +
                "`timestamp` INTEGER NOT NULL, `user_id` TEXT, `message` TEXT, `stack_trace` TEXT, " +
                "`additional_details` TEXT, `host_app` TEXT, `qaas_device` TEXT, `is_published` INTEGER NOT NULL)"
    }
}

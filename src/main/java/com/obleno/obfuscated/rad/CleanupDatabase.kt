package com.obleno.obfuscated.rad

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obleno.core.podcast.internal.rad.db.RadEventDatabase
import com.android.billingclient.api.f0_2
import kotlinx.coroutines.CoroutineScope

internal class CleanupDatabase(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val database = f0_2.c
        var databaseBuilder: RadEventDatabase? = null
        // With no stored database, a new one is built and stored. With one present, its events are
        // cleared, it is closed, and the stored reference becomes null.
        if (database == null) {
            val builder = Room.databaseBuilder(context, RadEventDatabase::class.java, "obleno-rad-database.db")
            builder.allowMainThreadQueries()
            builder.fallbackToDestructiveMigration()
            builder.setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            databaseBuilder = builder.build()
        } else {
            database.eventDao().deleteAllEvents()
            database.eventDao().clearPendingEvents()
            database.close()

        }
        // In the else branch databaseBuilder is still null, so this clears the stored database.
        f0_2.c = databaseBuilder
    }
}

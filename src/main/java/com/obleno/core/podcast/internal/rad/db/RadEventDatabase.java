package com.obleno.core.podcast.internal.rad.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** The ad SDK's RAD database (obleno-rad-database.db): listening events and sessions. */
@Database(entities = {EventModel.class, SessionModel.class}, version = 1, exportSchema = false)
public abstract class RadEventDatabase extends RoomDatabase {
    public abstract EventDao eventDao();

    public abstract RadDao dao();
}

/*
 * Room generates the queries for session rows keyed by podcast URL and for deleting events by id.
 */
package com.obleno.core.podcast.internal.rad.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** The listening sessions, and the removal of uploaded events. */
@Dao
public interface RadDao {
    /**
     * Gives null when no session has that URL.
     */
    @Query("SELECT * FROM sessions WHERE podcastUrl = :podcastUrl")
    SessionModel getSessionByUrl(String podcastUrl);

    @Update
    void updateSession(SessionModel session);

    /**
     * REPLACE overwrites an existing row with the same podcastUrl instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSession(SessionModel session);

    @Query("DELETE FROM events WHERE id IN (:ids)")
    void deleteEvents(List<Integer> ids);
}

package com.obleno.core.podcast.internal.rad.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** The stored events; times are seconds since the epoch. */
@Dao
public interface EventDao {
    @Insert
    void insertEvent(EventModel event);

    @Update
    void updateEvent(EventModel event);

    @Query("DELETE FROM events")
    void deleteAllEvents();

    /** Events not yet queued for upload. */
    @Query("DELETE FROM events WHERE sentAt = 0")
    void clearPendingEvents();

    @Query("DELETE FROM events WHERE sentAt > 0")
    void deleteSentEvents();

    /** Unsent events older than lifetime seconds. */
    @Query("DELETE FROM events WHERE sentAt = 0 AND timestamp < :now - :lifetime")
    void deleteExpiredEvents(long lifetime, long now);

    /** Events queued for upload more than lifetime seconds ago and never confirmed. */
    @Query("DELETE FROM events WHERE sentAt > 0 AND sentAt < :now - :lifetime")
    void deleteStaleEvents(long lifetime, long now);

    /** The tracking URLs that have unsent events. */
    @Query("SELECT DISTINCT trackingUrl FROM events WHERE sentAt = 0")
    List<String> getTrackingUrls();

    /** The oldest unsent events of a tracking URL, at most count. */
    @Query("SELECT * FROM events WHERE trackingUrl = :url AND sentAt = 0 ORDER BY timestamp, id LIMIT :count")
    List<EventModel> getEventsToSend(int count, String url);
}

package app.shim;

import androidx.room.RoomDatabase;

import archcore.Mapper;

import mediaplayer.ClickTrackingWrapper;

import mediautil.EventFlags;
import mediautil.ListenerRegistry;

import playerevents.PlaybackItem;

import sqlitedb.Database;

/**
 * source takes a different type for each callback. Each method casts it to what it needs.
 */
public final class ListenerBinder implements Mapper, ListenerRegistry.FinishedEvent, ListenerRegistry.ListenerEvent, com.uber.rxdogtag.q_2.c_2 {
    public final Object source;

    public ListenerBinder(Object obj) {
        this.source = obj;
    }

    @Override
    public final void accept(Object obj) {
        com.uber.rxdogtag.e_2 observer = (com.uber.rxdogtag.e_2) this.source;
        // Reports the throwable under the label "onSuccess".
        com.uber.rxdogtag.q_2.b(observer.b, observer.a, (Throwable) obj, "onSuccess");
    }

    @Override
    public final Object apply(Object obj) {
        // The database argument is cast and then ignored. The transaction starts on the Room
        // database's own writable connection.
        RoomDatabase roomDatabase = (RoomDatabase) this.source;
        Database database = (Database) obj;
        roomDatabase.a();
        Database writableDatabase = roomDatabase.d.getWritableDatabase();
        roomDatabase.e.f(writableDatabase);
        // Under write-ahead logging a non-exclusive transaction lets readers continue. Otherwise a
        // plain exclusive transaction is started.
        if (writableDatabase.isWriteAheadLoggingEnabled()) {
            writableDatabase.beginTransactionNonExclusive();
            return null;
        }
        writableDatabase.beginTransaction();
        return null;
    }

    @Override
    public final void onIterationFinished(Object obj, EventFlags flags) {
        ((ClickTrackingWrapper.Callback) obj).onEvents((ClickTrackingWrapper) this.source, new ClickTrackingWrapper.EventSet(flags));
    }

    @Override
    public final void invoke(Object obj) {
        ((PlaybackItem) obj).onUpdate();
    }
}

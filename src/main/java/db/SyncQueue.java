package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import yk.AnalyticsDatabase;

/** Rows of one upload queue, each with a synced flag; the lists hold the rows' ids. */
abstract class SyncQueue {
    final Context context;

    SyncQueue(Context context) {
        this.context = context;
    }

    /** Flags the rows as uploaded, or back to waiting for the next upload. */
    static void markSynced(Context context, String table, List<?> ids, boolean synced) {
        SQLiteDatabase db = AnalyticsDatabase.get(context);
        db.beginTransaction();
        try {
            for (Object id : ids) {
                db.execSQL("UPDATE " + table + " SET synced = ? WHERE id = ?", new Object[]{synced ? 1 : 0, id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

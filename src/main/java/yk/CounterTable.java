package yk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Daily counters of the SDK's events (e.g. "count_auth", failed authentications). */
public final class CounterTable {
    private final Context context;

    public CounterTable(Context context) {
        this.context = context;
    }

    /** Adds one to the counter of that day. */
    public void increment(int day, String name) {
        SQLiteDatabase db = AnalyticsDatabase.get(context);
        db.execSQL("INSERT OR IGNORE INTO counters (day, name, count) VALUES (?, ?, 0)", new Object[]{day, name});
        db.execSQL("UPDATE counters SET count = count + 1 WHERE day = ? AND name = ?", new Object[]{day, name});
    }
}

/*
 * Keeps one SQLiteOpenHelper per application context and hands out its writable database.
 * SessionStore and CounterTable call get for each operation rather than keeping the database.
 * onCreate builds every table on first open, at schema version 1.
 */
package yk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite file: errors and counters, the upload queues (rows with a synced flag), the
 * consumptions, POIs, clusters and their tags. LOCK serialises the counter writes.
 */
public final class AnalyticsDatabase extends SQLiteOpenHelper {
    public static final Object LOCK = new Object();

    private static AnalyticsDatabase instance;

    private final Context context;

    private AnalyticsDatabase(Context context) {
        super(context, "serendipity.db", null, 1);
        this.context = context;
    }

    /** The open database of this application. */
    public static synchronized SQLiteDatabase get(Context context) {
        Context app = context.getApplicationContext();
        // A helper made for another application context is replaced rather than reused.
        if (instance == null || instance.context != app) {
            instance = new AnalyticsDatabase(app);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_errors (id INTEGER PRIMARY KEY AUTOINCREMENT, day INTEGER, json TEXT)");
        // The (day, name) key gives one row per counter per day, which CounterTable.increment
        // needs for INSERT OR IGNORE then UPDATE.
        db.execSQL("CREATE TABLE counters (day INTEGER, name TEXT, count INTEGER, PRIMARY KEY (day, name))");
        // These six queues share one layout: a text payload and a synced flag starting at 0.
        for (String queue : new String[]{"usage", "activity_items", "activity_details", "records", "events", "sessions"}) {
            db.execSQL("CREATE TABLE " + queue + " (id INTEGER PRIMARY KEY AUTOINCREMENT, payload TEXT, synced INTEGER DEFAULT 0)");
        }
        db.execSQL("CREATE TABLE segments (id INTEGER PRIMARY KEY AUTOINCREMENT, segment_id TEXT, value TEXT, synced INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE consumption (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, synced INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE pois (set_id TEXT, label TEXT, latitude REAL, longitude REAL, PRIMARY KEY (set_id, label))");
        db.execSQL("CREATE TABLE clusters (label TEXT PRIMARY KEY, type TEXT, points TEXT)");
        // Tags are keyed by cluster label so loadClusters can LEFT JOIN them; an untagged cluster
        // gets null tags.
        db.execSQL("CREATE TABLE cluster_tags (label TEXT PRIMARY KEY, tags TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

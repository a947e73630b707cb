/*
 * SQLite store keyed by on-demand URL that keeps the last position, duration and furthest position
 * reached; the database file has the same name as its table. Reads go through getOnDemandInfo on
 * the calling thread. savePosition hands each write to a PositionSaver on a new thread, which
 * reads the existing row before replacing it.
 */
package app.player;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvolia.framework.player.OnDemandInfo;

import logging.ErrorLog;

public final class OnDemandDatabase extends SQLiteOpenHelper
{
    static final String TABLE_NAME = "on_demand_info";
    static final String URL = "on_demand_url";
    static final String POSITION = "on_demand_position";
    static final String DURATION = "on_demand_duration";
    static final String FURTHEST_POSITION = "on_demand_furthest_position";
    private static final int VERSION_CODE = 3;

    public static OnDemandDatabase instance;
    public SQLiteDatabase database;

    public OnDemandDatabase(final Context context)
    {
        super(context, TABLE_NAME, null, VERSION_CODE);
    }

    /**
     * Reads through the database field, which must already hold an open database. Returns null
     * when no row matches or when an exception is caught and logged.
     */
    public OnDemandInfo getOnDemandInfo(final String url)
    {
        try
        {
            final Cursor cursor = database.query(TABLE_NAME, null, URL + " = ?", new String[]{url}, null, null, null, null);
            OnDemandInfo onDemandInfo = null;
            if (cursor.moveToFirst())
            {
                onDemandInfo = new OnDemandInfo();
                // Column indexes assume the created order url, position, duration, furthest
                // position; the version-2 upgrade appends the furthest column last, so index 3
                // stays valid.
                onDemandInfo.url = cursor.getString(0);
                onDemandInfo.position = cursor.getInt(1);
                onDemandInfo.duration = cursor.getInt(2);
                onDemandInfo.furthestPosition = cursor.getInt(3);
            }
            cursor.close();
            return onDemandInfo;
        } catch (final Exception e)
        {
            ErrorLog.log(e, new StringBuilder("Exception: "));
        }
        return null;
    }


    /**
     * Save the position for a given on-demand URL
     *
     * @param position The last played position
     * @param duration The duration of the on-demand content
     * @param url      The URL of the on-demand content
     */
    public void savePosition(final int position, final int duration, final String url)
    {
        new Thread(new PositionSaver(this, url, position, duration)).start();
    }

    @Override
    public void onCreate(final SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + URL + " STRING PRIMARY KEY," + POSITION + " INTEGER," + DURATION + " INTEGER," + FURTHEST_POSITION + " INTEGER)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // A database at version 2 or older gains the furthest column with default 0 and keeps its
        // saved positions; any other upgrade drops and recreates the table, losing all rows.
        if (oldVersion <= 2)
        {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FURTHEST_POSITION + " INTEGER DEFAULT 0");
        } else
        {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + URL + " STRING PRIMARY KEY," + POSITION + " INTEGER," + DURATION + " INTEGER," + FURTHEST_POSITION + " INTEGER)");
        }
    }

}

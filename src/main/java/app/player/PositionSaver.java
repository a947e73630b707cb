/*
 * Writes one position record for an on-demand URL while keeping the furthest position ever saved
 * for it. The read of the existing row and the replacing insert run inside one lock on the
 * OnDemandDatabase object, so PositionSavers started by savePosition cannot interleave and lose a
 * furthest value.
 */
package app.player;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvolia.framework.player.OnDemandInfo;

import logging.ErrorLog;

public final class PositionSaver implements Runnable
{
    public final OnDemandDatabase database;
    public final String url;
    public final int position, duration;

    public PositionSaver(OnDemandDatabase db, String url, int position, int duration)
    {
        this.database = db;
        this.url = url;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void run()
    {
        synchronized (database)
        {
        try
        {
            final OnDemandInfo onDemandInfo = database.getOnDemandInfo(url);

            final ContentValues values = new ContentValues();
            values.put(OnDemandDatabase.URL, url);
            values.put(OnDemandDatabase.POSITION, position);
            values.put(OnDemandDatabase.DURATION, duration);
            if (onDemandInfo != null)
            {
                // The furthest position becomes the larger of the stored value and the new
                // position. For example, a stored 120000 with a new 90000 keeps 120000, while a
                // new 150000 replaces it.
                if (position <= onDemandInfo.furthestPosition)
                {
                    values.put(OnDemandDatabase.FURTHEST_POSITION, onDemandInfo.furthestPosition);
                } else
                {
                    values.put(OnDemandDatabase.FURTHEST_POSITION, position);
                }
            } else
            {
                values.put(OnDemandDatabase.FURTHEST_POSITION, position);
            }

            // CONFLICT_REPLACE swaps out any existing row with the same URL key.
            database.database.insertWithOnConflict(OnDemandDatabase.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (final Exception e)
        {
            ErrorLog.log(e, new StringBuilder("Exception: "));
        }
        }
    }
}

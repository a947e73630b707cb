package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.covatic.serendipity.internal.dbscan.apache.Point;
import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;

import java.util.ArrayList;
import java.util.List;

import yk.AnalyticsDatabase;

/** The POIs fetched for the labels, one row per set id and label. */
public final class PoiStore {
    private final Context context;

    public PoiStore(Context context) {
        this.context = context;
    }

    /** Saves the POIs, replacing those with the same set id and label. */
    public void savePois(List<ContainerClientPoi> pois) {
        SQLiteDatabase db = AnalyticsDatabase.get(context);
        db.beginTransaction();
        try {
            for (ContainerClientPoi poi : pois) {
                ContentValues values = new ContentValues();
                values.put("set_id", poi.getSetId());
                values.put("label", poi.getLabel());
                values.put("latitude", poi.getLatitude());
                values.put("longitude", poi.getLongitude());
                db.insertWithOnConflict("pois", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored POIs of the label, for matching against the points; none when there are no
     * points to match.
     */
    public List<ContainerClientPoi> findPois(String label, List<Point> points) {
        List<ContainerClientPoi> pois = new ArrayList<>();
        if (points.isEmpty()) {
            return pois;
        }
        try (Cursor cursor = AnalyticsDatabase.get(context).rawQuery("SELECT set_id, label, latitude, longitude FROM pois WHERE label = ?", new String[]{label})) {
            while (cursor.moveToNext()) {
                pois.add(new ContainerClientPoi(cursor.getString(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3)));
            }
        }
        return pois;
    }
}

package db;

import android.content.Context;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yk.AnalyticsDatabase;

/** The audience segments the device is in, uploaded with its sessions. */
public final class SegmentQueue extends SyncQueue {
    public SegmentQueue(Context context) {
        super(context);
    }

    public void markSynced(List<?> ids, boolean synced) {
        markSynced(context, "segments", ids, synced);
    }

    /** Segment id to value, in the order stored. */
    public Map<String, String> segments() {
        Map<String, String> segments = new LinkedHashMap<>();
        try (Cursor cursor = AnalyticsDatabase.get(context).rawQuery("SELECT segment_id, value FROM segments ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                segments.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return segments;
    }
}

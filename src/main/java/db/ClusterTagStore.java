package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.List;

import yk.AnalyticsDatabase;

/** The tags of each cluster, by cluster label. */
public final class ClusterTagStore {
    private final Context context;

    public ClusterTagStore(Context context) {
        this.context = context;
    }

    /** Saves each (cluster label, tags), replacing the cluster's earlier tags. */
    public void saveTags(List<Pair<String, Collection<String>>> tags) {
        SQLiteDatabase db = AnalyticsDatabase.get(context);
        db.beginTransaction();
        try {
            for (Pair<String, Collection<String>> pair : tags) {
                ContentValues values = new ContentValues();
                values.put("label", pair.first);
                values.put("tags", new Gson().toJson(pair.second));
                db.insertWithOnConflict("cluster_tags", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

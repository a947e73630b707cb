package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import yk.AnalyticsDatabase;

/** The consumptions the app reported, kept until the server has them. */
public final class ConsumptionStore {
    private final Context context;

    public ConsumptionStore(Context context) {
        this.context = context;
    }

    /** Stores the consumption as not yet synced and sets its id. */
    public void save(RetrofitConsumption consumption) {
        ContentValues values = new ContentValues();
        values.put("json", new Gson().toJson(consumption));
        values.put("synced", 0);
        consumption.id = AnalyticsDatabase.get(context).insert("consumption", null, values);
    }

    public void markSynced(RetrofitConsumption consumption, boolean synced) {
        AnalyticsDatabase.get(context).execSQL("UPDATE consumption SET synced = ? WHERE id = ?", new Object[]{synced ? 1 : 0, consumption.id});
    }

    /** The consumptions not yet on the server, oldest first. */
    public List<RetrofitConsumption> unsynced() {
        List<RetrofitConsumption> list = new ArrayList<>();
        SQLiteDatabase db = AnalyticsDatabase.get(context);
        try (Cursor cursor = db.rawQuery("SELECT id, json FROM consumption WHERE synced = ? ORDER BY id", new String[]{"0"})) {
            while (cursor.moveToNext()) {
                RetrofitConsumption consumption = new Gson().fromJson(cursor.getString(1), RetrofitConsumption.class);
                consumption.id = cursor.getLong(0);
                list.add(consumption);
            }
        }
        return list;
    }
}

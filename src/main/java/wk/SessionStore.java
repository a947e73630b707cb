package wk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.dbscan.apache.Point;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;
import com.covatic.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import al.SecurePreferences;
import yk.AnalyticsDatabase;

/**
 * The SDK's state on this device: credentials and token (FrameworkData), TCF defaults, status and
 * registration back-off in the secure preferences; API errors and clusters in the SDK's database.
 */
public final class SessionStore {
    public static final String SDK_VERSION = "1.0";

    public final Context context;
    public final SecurePreferences preferences;

    public SessionStore(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = new SecurePreferences(this.context);
    }

    /** Keeps a failed call's APIError JSON under its day. */
    public static void storeApiError(Context context, String json, int day) {
        ContentValues values = new ContentValues();
        values.put("day", day);
        values.put("json", json);
        AnalyticsDatabase.get(context).insert("api_errors", null, values);
    }

    /** The clusters of that type, each with its saved tags. */
    public static List<Cluster> loadClusters(Context context, Cluster.ClusterType type) {
        List<Cluster> clusters = new ArrayList<>();
        SQLiteDatabase db = AnalyticsDatabase.get(context);
        Gson gson = new Gson();
        try (Cursor cursor = db.rawQuery("SELECT c.label, c.points, t.tags FROM clusters c LEFT JOIN cluster_tags t ON t.label = c.label WHERE c.type = ? ORDER BY c.label", new String[]{type.name()})) {
            while (cursor.moveToNext()) {
                List<Point> points = gson.fromJson(cursor.getString(1), new TypeToken<List<Point>>() { }.getType());
                Cluster cluster = new Cluster(cursor.getString(0), points);
                if (!cursor.isNull(2)) {
                    List<String> tags = gson.fromJson(cursor.getString(2), new TypeToken<List<String>>() { }.getType());
                    cluster.getTags().addAll(tags);
                }
                clusters.add(cluster);
            }
        }
        return clusters;
    }

    /** The stored credentials; before registration only the app's client id. */
    public FrameworkData getFrameworkData() {
        FrameworkData data = new Gson().fromJson(preferences.getString("FRAMEWORK_DATA", null), FrameworkData.class);
        return data != null ? data : new FrameworkData(clientId(context));
    }

    public void setFrameworkData(FrameworkData frameworkData) {
        preferences.put("FRAMEWORK_DATA", new Gson().toJson(frameworkData));
    }

    /** The token's lifetime in seconds, from the time it was set. */
    public void setExpiresIn(long seconds) {
        preferences.put("EXPIRES_AT", Long.toString(System.currentTimeMillis() + seconds * 1000));
    }

    /** Whether a token is held and has not expired. */
    public boolean hasValidToken() {
        return getFrameworkData().getAuthenticationToken() != null && System.currentTimeMillis() < preferences.getLong("EXPIRES_AT", 0);
    }

    /** Drops the token after the server refused a call, so the next call authenticates again. */
    public void resetSession() {
        FrameworkData data = getFrameworkData();
        data.setAuthenticationToken(null);
        setFrameworkData(data);
        preferences.remove("EXPIRES_AT");
    }

    /** Registration waits this many seconds from now before it is tried again. */
    public void setRetryDelay(long seconds) {
        preferences.put("RETRY_DELAY", Long.toString(seconds));
        preferences.put("RETRY_AFTER", Long.toString(System.currentTimeMillis() + seconds * 1000));
    }

    public long getRetryDelay() {
        return preferences.getLong("RETRY_DELAY", 0);
    }

    /** Whether a 418's back-off is still running. */
    public boolean isBackingOff() {
        return System.currentTimeMillis() < preferences.getLong("RETRY_AFTER", 0);
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = preferences.getString("DEVICE_ID", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.put("DEVICE_ID", id);
            }
        }
        return id;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public void setTcfDefaults(ResponseTcf tcf) {
        preferences.put("TCF_DEFAULTS", new Gson().toJson(tcf));
    }

    /** The TCF defaults from the server; null before start-up got them. */
    public ResponseTcf getTcfDefaults() {
        return new Gson().fromJson(preferences.getString("TCF_DEFAULTS", null), ResponseTcf.class);
    }

    /** The SDK's state; 6 once start-up has ended. */
    public void setStatus(int status) {
        preferences.put("STATUS", Integer.toString(status));
    }

    /** The app's client id at the partner (the setting serendipity_client_id). */
    static String clientId(Context context) {
        return context.getString(com.bauermedia.key103.R.string.serendipity_client_id);
    }
}

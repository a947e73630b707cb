package feed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared settings: one JSON object, fetched when online and kept in the app's files like
 * {@link ConfigFeed}. It holds the credentials of the config ("username", "password") and the
 * analytics keys, read from {@code store.json}.
 */
public class ConfigHolder {

    /** The loaded settings; json stays null until a load finds them. */
    public static class Store {
        public JSONObject json;
    }

    private static ConfigHolder instance;

    public final Store store = new Store();

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public void load(Context context, String url, String fileName, boolean online) {
        String text = ConfigFeed.fetchOrRead(context, url, fileName, online, null);
        if (text != null) {
            try {
                store.json = new JSONObject(text);
            } catch (JSONException e) {
                Log.w("ConfigHolder", "bad shared settings " + fileName, e);
            }
        }
    }

    public String getUsername() {
        return store.json == null ? null : store.json.optString("username", null);
    }

    public String getPassword() {
        return store.json == null ? null : store.json.optString("password", null);
    }
}

package jsonutil;

import org.json.JSONException;
import org.json.JSONObject;

import omidlog.OmidLogger;

/** JSON puts of the OM SDK stand-in (see omidsession.OmidSession): enums go by their names in the service. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value instanceof Enum ? value.toString() : value);
        } catch (JSONException | NullPointerException e) {
            OmidLogger.log("JSONException during JSONObject.put for name [" + key + "]");
        }
    }

    public static void putValue(JSONObject json, String key, Object value) {
        put(json, key, value);
    }
}

package omidjson;

import org.json.JSONObject;

import jsonutil.JsonUtils;

/** JSON puts of the OM SDK stand-in's media events (see omidsession.OmidSession). */
public final class OmidJson {
    private OmidJson() {
    }

    public static void put(JSONObject json, String key, Object value) {
        JsonUtils.put(json, key, value);
    }
}

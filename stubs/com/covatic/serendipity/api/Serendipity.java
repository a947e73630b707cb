/*
 * Stand-in for the Covatic audience SDK (com.covatic.serendipity.api, not served by the registry),
 * written from the app's calls only. It keeps what it is told in memory and has no audience
 * segments, so getAdMeta() is empty.
 */
package com.covatic.serendipity.api;

import android.content.Context;

import com.covatic.serendipity.api.consumption.Consumption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The SDK's entry point. */
public class Serendipity {
    private static String token;
    private static JSONObject metadata;

    public Serendipity(Context context) {
    }

    /** Takes a new push token. */
    public void onNewToken(String newToken) {
        token = newToken;
    }

    /** Takes the user's metadata. */
    public void updateMetadata(JSONObject json) {
        metadata = json;
    }

    /** Takes one consumption report; the stand-in accepts every report. */
    public void notifyConsumption(Consumption consumption, SerendipityListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** Audience segments for ad targeting, keyed by segment id; none here. */
    public Map<String, String> getAdMeta() {
        return new HashMap<>();
    }
}

/*
 * Stand-in for the Qualtrics digital intercept SDK (not served by the registry), written from the
 * app's calls only. No project is ever loaded, so no intercept is shown.
 */
package com.qualtrics.digital;

import java.util.HashMap;
import java.util.Map;

/** Values that targeting logic can read; kept locally only. */
public final class Properties {

    private final Map<String, Object> values = new HashMap<>();

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setNumber(String key, double value) {
        values.put(key, value);
    }
}

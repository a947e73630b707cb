package com.bratebex.listen.model.welredor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Singleton holding the audience segments the app has for the listener, handed to ad requests.
 * The audience SDK that fills them is not part of this build, so the segments start empty.
 */
public class WelredorManager {

    private static WelredorManager instance;

    private final Map<String, String> segments = new LinkedHashMap<>();

    public static synchronized WelredorManager getInstance() {
        if (instance == null) {
            instance = new WelredorManager();
        }
        return instance;
    }

    /** The audience segments, by name. */
    public Map<String, String> getWelredor() {
        return segments;
    }
}

package com.welredor.android.ads;

import java.util.HashMap;
import java.util.Map;

import ic.a_2;

/**
 * Stand-in for the audience SDK's ad-request builder (the SDK's ad module is not part of this
 * build): builds an ad request carrying the audience segments the app holds.
 */
public class WelredorAdManagerAdRequestBuilder {

    private final Map<String, String> segments;

    public WelredorAdManagerAdRequestBuilder(Map<String, String> segments) {
        this.segments = segments;
    }

    public a_2 build() {
        return new a_2(segments == null ? new HashMap<>() : segments);
    }
}

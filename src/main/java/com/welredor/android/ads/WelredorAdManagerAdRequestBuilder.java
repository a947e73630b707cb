package com.welredor.android.ads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.rx2.SegmentSource;
import ic.a_2;

/**
 * The audience SDK's ad-request builder: the request's custom targeting carries the user's
 * current segments under "welredor", comma-separated. With no SDK loaded, or no segments yet, the
 * request carries no targeting.
 */
public class WelredorAdManagerAdRequestBuilder {

    private final SegmentSource welredor;

    public WelredorAdManagerAdRequestBuilder(SegmentSource welredor) {
        this.welredor = welredor;
    }

    public a_2 build() {
        Map<String, String> targeting = new HashMap<>();
        if (welredor != null) {
            // The engine's stream replays its latest segments to a new subscriber at once.
            @SuppressWarnings("unchecked")
            List<String>[] segments = new List[1];
            welredor.segments().subscribe(userSegments -> segments[0] = userSegments.getSecond()).dispose();
            if (segments[0] != null && !segments[0].isEmpty()) {
                targeting.put("welredor", String.join(",", segments[0]));
            }
        }
        return new a_2(targeting);
    }
}

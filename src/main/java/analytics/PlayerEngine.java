package analytics;

import android.content.Context;

import feed.ConfigFeed;

/**
 * The player's analytics engine, built from the config at start-up: it has a tracker when the
 * config names the analytics event types.
 */
public class PlayerEngine {

    public AnalyticsTracker tracker;
    public boolean analyticsEnabled = false;

    private final ConfigFeed config;

    public PlayerEngine(Context context, ConfigFeed config) {
        this.config = config;
    }

    public void init() {
        if (config != null && config.hasValue("analytics", "aimAnalyticsEnabledEventTypes")) {
            tracker = new AnalyticsTracker();
        }
    }
}

package analytics;

import java.util.LinkedHashSet;
import java.util.Set;

import logging.Logger;

/**
 * The player's analytics tracker: knows which event types the config enables ("play,stop", ...)
 * and whether it has been started; flushing reports what it tracks.
 */
public class AnalyticsTracker {

    private final Set<String> enabledEventTypes = new LinkedHashSet<>();
    private boolean started = false;

    /** A comma-separated list of the event types to track; null or empty tracks none. */
    public synchronized void setEnabledEventTypes(String types) {
        enabledEventTypes.clear();
        if (types != null) {
            for (String type : types.split(",")) {
                if (!type.trim().isEmpty()) {
                    enabledEventTypes.add(type.trim());
                }
            }
        }
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void flush() {
        Logger.info("analytics " + (started ? "tracking " + enabledEventTypes : "not started"));
    }
}

package app.listen.support;

import logging.Logger;

/**
 * The app's analytics: events (category, action, label, value) and screen views, written to the
 * log with the signed-in user's id. The event and screen calls stand under the several names the
 * screens use.
 */
public class Analytics {

    private static Analytics instance;

    private String userId;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /** The user the following hits belong to; null when signed out. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void trackEvent(String category, String action, String label, long value) {
        Logger.info("analytics event " + category + "/" + action + "/" + label + "=" + value + " user " + userId);
    }

    public void logEvent(String category, String action, String label, long value) {
        trackEvent(category, action, label, value);
    }

    public void sendEvent(String category, String action, String label, long value) {
        trackEvent(category, action, label, value);
    }

    public void track(String category, String action, String label, long value) {
        trackEvent(category, action, label, value);
    }

    public void trackScreen(String path) {
        Logger.info("analytics screen " + path + " user " + userId);
    }

    public void logScreen(String path) {
        trackScreen(path);
    }

    public void trackPage(String path) {
        trackScreen(path);
    }

    public void trackPage(String path, String id) {
        trackScreen(path + id + "/");
    }

    public void trackSubPage(String path, String id, String subPage) {
        trackScreen(path + id + "/" + subPage + "/");
    }

    /** A show's page: "/{type}/{id}/". */
    public void trackView(String type, String id) {
        trackScreen("/" + type + "/" + id + "/");
    }

    public void trackSeason(String type, String id, String season) {
        trackScreen("/" + type + "/" + id + "/season/" + season + "/");
    }
}

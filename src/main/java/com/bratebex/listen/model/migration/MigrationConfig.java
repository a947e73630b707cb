package com.bratebex.listen.model.migration;

import com.bratebex.listen.controller.ListenMainApplication;

import app.listen.support.ListenUrls;
import feed.ConfigFeed;

/**
 * Reads a migration setting from the global config: the app's own section first, then "all".
 */
final class MigrationConfig {

    private MigrationConfig() {
    }

    static String get(String key) {
        ListenMainApplication app = ListenMainApplication.getInstance();
        if (app == null) {
            return null;
        }
        ConfigFeed config = app.globalConfigFeed;
        String value = ListenUrls.appCode != null ? config.getValue(ListenUrls.appCode, key) : null;
        if (value == null) {
            value = config.getValue("all", key);
        }
        return value == null || value.isEmpty() ? null : value;
    }
}

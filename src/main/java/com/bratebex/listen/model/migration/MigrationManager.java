package com.bratebex.listen.model.migration;

/**
 * The forced move to the other app, from the global config keys "migration*": the item the
 * migration screen shows, its store link, and whether the user may skip it for this run.
 */
public class MigrationManager {

    private static MigrationManager instance;

    private boolean skipping;

    public static synchronized MigrationManager getInstance() {
        if (instance == null) {
            instance = new MigrationManager();
        }
        return instance;
    }

    /** The migration item, or null when the config asks for no migration (no "migrationUrl"). */
    public MigrationItem getMigrationItem() {
        String url = MigrationConfig.get("migrationUrl");
        if (url == null) {
            return null;
        }
        MigrationItem item = new MigrationItem();
        item.url = url;
        item.title = MigrationConfig.get("migrationTitle");
        item.description = MigrationConfig.get("migrationDescription");
        item.playStoreButtonText = MigrationConfig.get("migrationPlayStoreButtonText");
        item.appIconUrl = MigrationConfig.get("migrationAppIconUrl");
        item.appName = MigrationConfig.get("migrationAppName");
        item.appPublisher = MigrationConfig.get("migrationAppPublisher");
        item.canSkip = "true".equalsIgnoreCase(MigrationConfig.get("migrationCanSkip"));
        return item;
    }

    /** The store link of the other app, or null when there is no migration. */
    public String getMigrationUrl() {
        MigrationItem item = getMigrationItem();
        return item == null ? null : item.url;
    }

    /** True when the migration may be skipped (or there is none). */
    public boolean canSkip() {
        MigrationItem item = getMigrationItem();
        return item == null || item.canSkip;
    }

    /** Records that the user skipped the migration for this run. */
    public void setSkipping(boolean skipping) {
        this.skipping = skipping;
    }

    /** True once the user skipped the migration in this run. */
    public boolean isSkipping() {
        return skipping;
    }
}

package com.bratebex.listen.model.migration;

/**
 * The forced move to the other app: the texts and the store link the migration screen shows.
 */
public class MigrationItem {

    public String title;
    public String description;
    public String playStoreButtonText;
    public String appIconUrl;
    public String appName;
    public String appPublisher;
    public String url;
    public boolean canSkip;
}

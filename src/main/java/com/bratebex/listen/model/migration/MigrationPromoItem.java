package com.bratebex.listen.model.migration;

/**
 * A promotion for the other app, shown full screen or as a bottom sheet.
 */
public class MigrationPromoItem {

    public String type;
    public String title;
    public String description;
    public String imageUrl;
    public String heroImageUrl;
    public String iconImageUrl;
    public String promoButtonText;
    public String cancelButtonText;
    public String promoUrl;
}

package com.bratebex.listen.model.migration;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.AppPreferences;

/**
 * The promotion for the other app, from the global config keys "migrationPromo*". It is offered
 * once per promo link, full screen or as a bottom sheet as "migrationPromoType" says.
 */
public class MigrationPromoManager {

    /** How the promotion is shown. */
    public enum PromotionType {
        NONE, FULL_SCREEN, DRAWER
    }

    private static final String SHOWN_KEY = "migrationPromoShownUrl";

    private static MigrationPromoManager instance;

    public static synchronized MigrationPromoManager getInstance() {
        if (instance == null) {
            instance = new MigrationPromoManager();
        }
        return instance;
    }

    /** The promo item, or null when the config has none (no "migrationPromoUrl"). */
    public MigrationPromoItem getItem() {
        String url = MigrationConfig.get("migrationPromoUrl");
        if (url == null) {
            return null;
        }
        MigrationPromoItem item = new MigrationPromoItem();
        item.promoUrl = url;
        item.type = MigrationConfig.get("migrationPromoType");
        item.title = MigrationConfig.get("migrationPromoTitle");
        item.description = MigrationConfig.get("migrationPromoDescription");
        item.imageUrl = MigrationConfig.get("migrationPromoImageUrl");
        item.heroImageUrl = MigrationConfig.get("migrationPromoHeroImageUrl");
        item.iconImageUrl = MigrationConfig.get("migrationPromoIconImageUrl");
        item.promoButtonText = MigrationConfig.get("migrationPromoButtonText");
        item.cancelButtonText = MigrationConfig.get("migrationPromoCancelButtonText");
        return item;
    }

    /**
     * How to show the promotion now: NONE when there is none or this promo link was already
     * offered; otherwise its type ("drawer" for the sheet, anything else full screen), and the link
     * is recorded as offered.
     */
    public PromotionType showDialog() {
        MigrationPromoItem item = getItem();
        if (item == null) {
            return PromotionType.NONE;
        }
        AppPreferences prefs = ListenMainApplication.getInstance().prefs;
        if (item.promoUrl.equals(prefs.getString(SHOWN_KEY))) {
            return PromotionType.NONE;
        }
        prefs.putString(SHOWN_KEY, item.promoUrl);
        prefs.save();
        return "drawer".equalsIgnoreCase(item.type) ? PromotionType.DRAWER : PromotionType.FULL_SCREEN;
    }
}

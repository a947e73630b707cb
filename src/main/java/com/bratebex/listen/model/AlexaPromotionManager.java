package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.AppPreferences;

import app.listen.support.AlexaManager;

/**
 * Decides when to promote Alexa account linking: only while linking is enabled in the config and
 * the account is not linked, then once every few app starts.
 */
public class AlexaPromotionManager {

    /** Which promotion to show. */
    public enum PromotionType {
        NONE, LINK_ACCOUNT
    }

    private static final String STARTS_KEY = "alexaPromotionStartsUntilNextDisplay";
    private static final int STARTS_BETWEEN_DISPLAYS = 10;

    private static AlexaPromotionManager instance;

    public static synchronized AlexaPromotionManager getInstance() {
        if (instance == null) {
            instance = new AlexaPromotionManager();
        }
        return instance;
    }

    /**
     * Called once per app start: counts down the starts left before the next promotion and returns
     * the promotion to show now, or NONE.
     */
    public PromotionType showDialog() {
        ListenMainApplication app = ListenMainApplication.getInstance();
        if (!"true".equals(app.globalConfigFeed.getValue(app.configScope, "alexaAccountLinkingEnabled"))
                || AlexaManager.getInstance().linkStatus == 0) {
            return PromotionType.NONE;
        }
        AppPreferences prefs = app.prefs;
        int startsLeft = prefs.getInt(STARTS_KEY);
        if (startsLeft > 0) {
            setStartsUntilNextDisplay(startsLeft - 1);
            return PromotionType.NONE;
        }
        setStartsUntilNextDisplay(STARTS_BETWEEN_DISPLAYS);
        return PromotionType.LINK_ACCOUNT;
    }

    /** Holds the promotion back for {@code starts} more app starts. */
    public void setStartsUntilNextDisplay(int starts) {
        AppPreferences prefs = ListenMainApplication.getInstance().prefs;
        prefs.putInt(starts, STARTS_KEY);
        prefs.save();
    }
}

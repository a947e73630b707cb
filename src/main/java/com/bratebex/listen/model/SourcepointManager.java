package com.bratebex.listen.model;

import android.app.Activity;

/**
 * The app's side of the consent library. The library is not part of this build, so the manager
 * reports it disabled: the app shows its own consent banner and consent is ready at once, with no
 * consent given for the audience-data partner.
 */
public class SourcepointManager {

    /** Told when the user's consent choices are known. */
    public interface SourcepointEventHandler {
        void consentReady();
    }

    private static SourcepointManager instance;

    private SourcepointEventHandler handler;

    public static synchronized SourcepointManager getInstance() {
        if (instance == null) {
            instance = new SourcepointManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }

    /** Remembers the activity that hears when consent is ready. */
    public void buildGDPRConsentLib(Activity activity) {
        handler = activity instanceof SourcepointEventHandler ? (SourcepointEventHandler) activity : null;
    }

    /** Without the library there is no message to show: consent is ready at once. */
    public void loadMessage() {
        if (handler != null) {
            handler.consentReady();
        }
    }

    /** Without the library there are no privacy choices to show: consent stays as it is. */
    public void loadPrivacyManager() {
        loadMessage();
    }

    public boolean hasCovaticConsent() {
        return false;
    }
}

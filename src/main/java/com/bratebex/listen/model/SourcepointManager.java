package com.bratebex.listen.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bratebex.listen.controller.ListenMainApplication;
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib;
import com.sourcepoint.gdpr_cmplibrary.GDPRUserConsent;

import app.listen.support.SerendipityManager;

/**
 * The app's side of the consent library (Sourcepoint), on when the app's global config says so
 * ("sourcepointEnabled"). The main screen builds the library and loads its message at its start;
 * the message shows until the user chooses, and the choices are stored by the library. Once consent
 * is known, the audience partner's (Covatic) consent goes to Serendipity and the main screen hears
 * that consent is ready. The settings page reopens the choices.
 */
public class SourcepointManager {

    /** Told when the user's consent choices are known. */
    public interface SourcepointEventHandler {
        void consentReady();
    }

    /** The vendor id of Covatic, the audience-data partner, in the consent message. */
    public static final String COVATIC_VENDOR_ID = "covatic";

    private static SourcepointManager instance;

    private SourcepointEventHandler handler;
    private GDPRConsentLib consentLib;
    /** The message or the choices while they are on screen. */
    private View consentView;

    public static synchronized SourcepointManager getInstance() {
        if (instance == null) {
            instance = new SourcepointManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        ListenMainApplication app = ListenMainApplication.getInstance();
        return app != null && "true".equalsIgnoreCase(app.globalConfigFeed.getValue(app.configScope, "sourcepointEnabled"));
    }

    /** Builds the library for the activity, which hears when consent is ready. */
    public void buildGDPRConsentLib(Activity activity) {
        handler = activity instanceof SourcepointEventHandler ? (SourcepointEventHandler) activity : null;
        if (consentView != null && consentView.getContext() != activity) {
            consentView = null;
        }
        consentLib = GDPRConsentLib.newBuilder(activity.getPackageName(), activity)
                .setOnConsentUIReady(view -> {
                    consentView = view;
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                })
                .setOnConsentUIFinished(view -> {
                    consentView = null;
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                })
                .setOnConsentReady(this::onConsentReady)
                .build();
    }

    /** Shows the consent message unless choices are stored, then consent is ready. */
    public void loadMessage() {
        if (consentLib != null && consentView == null) {
            consentLib.run();
        }
    }

    /** Reopens the stored choices. */
    public void loadPrivacyManager() {
        if (consentLib != null && consentView == null) {
            consentLib.showPm();
        }
    }

    /** Whether the stored choices accept the audience-data partner. */
    public boolean hasCovaticConsent() {
        ListenMainApplication app = ListenMainApplication.getInstance();
        return isEnabled() && GDPRConsentLib.getUserConsent(app, app.getPackageName()).acceptedVendors.contains(COVATIC_VENDOR_ID);
    }

    private void onConsentReady(GDPRUserConsent consent) {
        SerendipityManager.getInstance().applyConsentSetting(String.valueOf(hasCovaticConsent()));
        if (handler != null) {
            handler.consentReady();
        }
    }
}

package com.obleno.datacollector.internal.model;

/** The consent values: GDPR, CCPA (US privacy string) and GPP. */
public final class PrivacyRegulationsModel {
    public final String gdprConsentValue;
    public final String ccpaConsentValue;
    public final String gppConsentValue;

    public PrivacyRegulationsModel(String gdprConsentValue, String ccpaConsentValue, String gppConsentValue) {
        this.gdprConsentValue = gdprConsentValue;
        this.ccpaConsentValue = ccpaConsentValue;
        this.gppConsentValue = gppConsentValue;
    }
}

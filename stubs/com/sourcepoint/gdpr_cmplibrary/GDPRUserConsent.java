/*
 * Stand-in for Sourcepoint's GDPR consent library (see GDPRConsentLib): the user's consent.
 */
package com.sourcepoint.gdpr_cmplibrary;

import java.util.List;

/** The consent the user gave: the ids of the partners accepted. */
public class GDPRUserConsent {

    public final List<String> acceptedVendors;

    public GDPRUserConsent(List<String> acceptedVendors) {
        this.acceptedVendors = acceptedVendors;
    }
}

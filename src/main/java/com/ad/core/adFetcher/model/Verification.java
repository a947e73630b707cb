/*
 * Holds one verification entry: a vendor name, two resource lists, a list of TrackingVerification
 * entries and a parameter string, all set by the constructor and replaceable through setters. Each
 * list is stored as passed, without a copy or null check, so a caller that keeps building its list
 * after construction changes what this object returns.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** A verification (viewability) vendor with its resources, tracking and parameters. */
public final class Verification {

    private String vendor;
    private List<JavaScriptResource> javaScriptResources;
    private List<ExecutableResource> executableResources;
    /**
     * trackingEvents holds TrackingVerification, which pairs an event name with a value and has no
     * offset, not the Tracking type used by NonLinearAds, so the two kinds of tracking entry are
     * not interchangeable.
     */
    private List<TrackingVerification> trackingEvents;
    /**
     * verificationParameters is one String kept whole; nothing here splits or parses it.
     */
    private String verificationParameters;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public Verification(String vendor, List<JavaScriptResource> javaScriptResources,
            List<ExecutableResource> executableResources, List<TrackingVerification> trackingEvents,
            String verificationParameters, String xmlString, int mask, Object marker) {
        this.vendor = vendor;
        this.javaScriptResources = javaScriptResources;
        this.executableResources = executableResources;
        this.trackingEvents = trackingEvents;
        this.verificationParameters = verificationParameters;
        this.xmlString = xmlString;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public List<JavaScriptResource> getJavaScriptResources() {
        return javaScriptResources;
    }

    public void setJavaScriptResources(List<JavaScriptResource> javaScriptResources) {
        this.javaScriptResources = javaScriptResources;
    }

    public List<ExecutableResource> getExecutableResources() {
        return executableResources;
    }

    public void setExecutableResources(List<ExecutableResource> executableResources) {
        this.executableResources = executableResources;
    }

    public List<TrackingVerification> getTrackingEvents() {
        return trackingEvents;
    }

    public void setTrackingEvents(List<TrackingVerification> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }

    public void setVerificationParameters(String verificationParameters) {
        this.verificationParameters = verificationParameters;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

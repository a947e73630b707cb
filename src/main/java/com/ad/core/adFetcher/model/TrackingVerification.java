package com.ad.core.adFetcher.model;

/** A tracking URL of a verification. */
public final class TrackingVerification {

    private String event;
    private String value;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public TrackingVerification(String event, String value, String xmlString, int mask,
            Object marker) {
        this.event = event;
        this.value = value;
        this.xmlString = xmlString;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

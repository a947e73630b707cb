package com.ad.core.adFetcher.model;

/** The ad server that returned the ad. */
public final class AdSystem {

    private String value;
    private String version;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public AdSystem(String value, String version, String xmlString, int mask, Object marker) {
        this.value = value;
        this.version = version;
        this.xmlString = xmlString;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

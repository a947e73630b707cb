/*
 * Holds an impression id, a value and a separate string. Unlike the other holders here, value
 * starts out as an empty string rather than null.
 */
package com.ad.core.adFetcher.model;

/** An impression URL. */
public final class Impression {

    private String impressionId;
    /**
     * A freshly made Impression returns "" from getValue, but setValue(null) can still make it
     * null.
     */
    private String value = "";
    private String xmlString;

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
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

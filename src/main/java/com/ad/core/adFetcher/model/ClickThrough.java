package com.ad.core.adFetcher.model;

/** A click-through URL. */
public final class ClickThrough {

    private String value;
    private String id;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public ClickThrough(String value, String id, String xmlString, int mask, Object marker) {
        this.value = value;
        this.id = id;
        this.xmlString = xmlString;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

package com.ad.core.adFetcher.model;

/** A category of the ad. */
public final class Category {

    private String value;
    private String authority;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public Category(String value, String authority, String xmlString, int mask, Object marker) {
        this.value = value;
        this.authority = authority;
        this.xmlString = xmlString;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

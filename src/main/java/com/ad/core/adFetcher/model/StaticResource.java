package com.ad.core.adFetcher.model;

/** A static resource URL with its MIME type. */
public final class StaticResource {

    private String value;
    private String creativeType;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public StaticResource(String value, String creativeType, String xmlString, int mask,
            Object marker) {
        this.value = value;
        this.creativeType = creativeType;
        this.xmlString = xmlString;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

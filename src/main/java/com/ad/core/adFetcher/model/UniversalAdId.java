package com.ad.core.adFetcher.model;

/** The creative's universal id in its registry. */
public final class UniversalAdId {

    private String value;
    private String idRegistry;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public UniversalAdId(String value, String idRegistry, String xmlString, int mask, Object marker) {
        this.value = value;
        this.idRegistry = idRegistry;
        this.xmlString = xmlString;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIdRegistry() {
        return idRegistry;
    }

    public void setIdRegistry(String idRegistry) {
        this.idRegistry = idRegistry;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

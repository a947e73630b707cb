/*
 * A mutable holder for a value, an authority and a separate string, all null after default
 * construction. The class has no logic that reads value or applies a block; it only stores what
 * callers set.
 */
package com.ad.core.adFetcher.model;

/** Ad categories that must not be served after a wrapper. */
public final class BlockedAdCategories {

    private String value;
    private String authority;
    private String xmlString;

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

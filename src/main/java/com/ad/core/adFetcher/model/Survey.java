/*
 * Holds one survey value with its type as a mutable bean with no constructor of its own, so all
 * three fields start null until set.
 */
package com.ad.core.adFetcher.model;

/** A survey URL. */
public final class Survey {

    private String value;
    private String type;
    private String xmlString;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

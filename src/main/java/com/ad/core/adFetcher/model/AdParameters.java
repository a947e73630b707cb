/*
 * A mutable holder for three independent values: a string, a nullable Boolean flag and a second
 * string. All three are null until set, and the class never relates the flag to the contents of
 * value.
 */
package com.ad.core.adFetcher.model;

/** Data handed to the creative. */
public final class AdParameters {

    private String value;
    /**
     * Boxed Boolean, so null is a third state beside true and false; unboxing a null here into a
     * boolean throws NullPointerException.
     */
    private Boolean xmlEncoded;
    private String xmlString;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getXmlEncoded() {
        return xmlEncoded;
    }

    public void setXmlEncoded(Boolean xmlEncoded) {
        this.xmlEncoded = xmlEncoded;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

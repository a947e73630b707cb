/*
 * A mutable holder for four strings: type, language, value and a separate xmlString. All four are
 * null after default construction. Type and language are kept as plain strings with no check
 * against any list of allowed values.
 */
package com.ad.core.adFetcher.model;

/** A closed-caption file of a linear creative. */
public final class ClosedCaptionFile {

    private String type;
    private String language;
    /**
     * Stored exactly as set, with no parsing or check of its form.
     */
    private String value;
    private String xmlString;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

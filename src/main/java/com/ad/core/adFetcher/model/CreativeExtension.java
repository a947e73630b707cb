/*
 * Holds a type, a value, a string-to-string attribute map and a separate string. It is the only
 * class here whose constructor reads mask. When the attribute-map bit is set, it supplies an empty
 * insertion-ordered map, so code that reads attributes gets an empty map rather than null.
 */
package com.ad.core.adFetcher.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** A creative extension with its attributes. */
public final class CreativeExtension {

    private String type;
    private String value;
    /**
     * May still be null if the constructor's mask bit was clear and null was passed, or if
     * setAttributes(null) is called later.
     */
    private Map<String, String> attributes;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public CreativeExtension(String type, String value, Map<String, String> attributes,
            String xmlString, int mask, Object marker) {
        this.type = type;
        this.value = value;
        // Bit value 4 matches the third argument. For example, mask 4 ignores the passed map and
        // stores a new empty LinkedHashMap, while mask 0 keeps the passed map, even null. A
        // LinkedHashMap keeps attributes in the order they were put in.
        this.attributes = (mask & 4) != 0 ? new LinkedHashMap<>() : attributes;
        this.xmlString = xmlString;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

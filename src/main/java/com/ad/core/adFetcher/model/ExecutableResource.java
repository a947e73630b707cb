/*
 * Holds an API framework, a type, a value and a separate string for one executable resource, all
 * as plain strings with no checks. Fields can be replaced one at a time through setters after
 * construction.
 */
package com.ad.core.adFetcher.model;

/** An executable resource of a verification. */
public final class ExecutableResource {

    private String apiFramework;
    private String type;
    private String value;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public ExecutableResource(String apiFramework, String type, String value, String xmlString,
            int mask, Object marker) {
        // No line reads mask or marker, so all four arguments are stored as passed, null included,
        // and no defaults apply.
        this.apiFramework = apiFramework;
        this.type = type;
        this.value = value;
        this.xmlString = xmlString;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    /**
     * Returned exactly as stored; no line here checks it against a set of allowed types.
     */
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

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

/*
 * Holds one JavaScript resource's API framework, a browser-optional flag, a value and a separate
 * string. The constructor stores all four arguments exactly as given. The flag is a boxed Boolean,
 * so absent stays null rather than false.
 */
package com.ad.core.adFetcher.model;

/** A JavaScript resource of a verification. */
public final class JavaScriptResource {

    private String apiFramework;
    /**
     * Three states, true, false or null; unboxing null throws NullPointerException.
     */
    private Boolean browserOptional;
    private String value;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public JavaScriptResource(String apiFramework, Boolean browserOptional, String value,
            String xmlString, int mask, Object marker) {
        // No line reads mask or marker, so nothing is defaulted here and nulls pass straight
        // through.
        this.apiFramework = apiFramework;
        this.browserOptional = browserOptional;
        this.value = value;
        this.xmlString = xmlString;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public Boolean getBrowserOptional() {
        return browserOptional;
    }

    public void setBrowserOptional(Boolean browserOptional) {
        this.browserOptional = browserOptional;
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

/*
 * Holds one interactive file's type, API framework, a variable-duration flag, a value and a
 * separate string. The constructor stores every argument as given. The flag is a boxed Boolean, so
 * it has three states: true, false and null for absent.
 */
package com.ad.core.adFetcher.model;

/** An interactive creative file of a linear creative. */
public final class InteractiveCreativeFile {

    private String type;
    private String apiFramework;
    /**
     * Unboxing null into a boolean throws NullPointerException, so null must be checked before
     * testing this flag.
     */
    private Boolean variableDuration;
    private String value;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public InteractiveCreativeFile(String type, String apiFramework, Boolean variableDuration,
            String value, String xmlString, int mask, Object marker) {
        // No line reads mask or marker, so all five arguments are kept as passed and no defaults
        // are filled in.
        this.type = type;
        this.apiFramework = apiFramework;
        this.variableDuration = variableDuration;
        this.value = value;
        this.xmlString = xmlString;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public Boolean getVariableDuration() {
        return variableDuration;
    }

    public void setVariableDuration(Boolean variableDuration) {
        this.variableDuration = variableDuration;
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

/*
 * Groups a required marker with a list of CompanionVast entries and a separate string. The
 * required marker is kept as a String, not a Boolean, so callers must compare its text themselves.
 * Setters replace fields one at a time with no checks.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** The companions of a creative. */
public final class CompanionAds {

    private String required;
    private List<CompanionVast> companionList;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public CompanionAds(String required, List<CompanionVast> companionList, String xmlString,
            int mask, Object marker) {
        // No line here reads mask or marker, so every argument, including a null list, is stored
        // exactly as passed.
        this.required = required;
        this.companionList = companionList;
        this.xmlString = xmlString;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public List<CompanionVast> getCompanionList() {
        // Returns the held list itself rather than a copy, so changes made through it also appear
        // in this object.
        return companionList;
    }

    public void setCompanionList(List<CompanionVast> companionList) {
        this.companionList = companionList;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

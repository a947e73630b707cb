/*
 * Holds one extension's type, value, verification list and placement strings, all set by the
 * constructor and replaceable through setters. The verification list is stored by reference, so
 * Verification objects added to the caller's list after construction appear here as well.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** An extension of an ad. */
public final class VastExtension {

    private String type;
    private String value;
    /**
     * adVerifications holds whole Verification objects, each with its own resources and tracking,
     * so an extension can carry any number of them, or none when the list is empty or null.
     */
    private List<Verification> adVerifications;
    private String position;
    private String adContext;
    private String companionZoneId;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public VastExtension(String type, String value, List<Verification> adVerifications,
            String position, String adContext, String companionZoneId, String xmlString, int mask,
            Object marker) {
        // Each argument is assigned unchanged; position, adContext and companionZoneId stay null
        // when passed null, so readers must check before use.
        this.type = type;
        this.value = value;
        this.adVerifications = adVerifications;
        this.position = position;
        this.adContext = adContext;
        this.companionZoneId = companionZoneId;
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

    public List<Verification> getAdVerifications() {
        return adVerifications;
    }

    public void setAdVerifications(List<Verification> adVerifications) {
        this.adVerifications = adVerifications;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAdContext() {
        return adContext;
    }

    public void setAdContext(String adContext) {
        this.adContext = adContext;
    }

    public String getCompanionZoneId() {
        return companionZoneId;
    }

    public void setCompanionZoneId(String companionZoneId) {
        this.companionZoneId = companionZoneId;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

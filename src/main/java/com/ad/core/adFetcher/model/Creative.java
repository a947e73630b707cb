/*
 * Describes one creative with ids, an ordering number, an API framework string, a universal id, an
 * extension list, and three payload fields: linear, non-linear and companions. The three payload
 * fields are independent, so the class does not stop more than one from being set at once, and
 * callers must null-check each one to see which kinds are present. Every field is mutable through
 * its setter. Lists and nested objects are held by reference, so edits made through a getter
 * change this creative.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** One creative of an ad: linear, non-linear or companions. */
public final class Creative {

    private String creativeId;
    private String adId;
    /**
     * Boxed, so a creative with no sequence keeps null rather than 0; unboxing it without a check
     * throws NullPointerException.
     */
    private Integer sequence;
    private String apiFramework;
    private UniversalAdId universalAdId;
    private List<CreativeExtension> creativeExtensions;
    /**
     * These three fields are set separately; setting one leaves the other two unchanged.
     */
    private Linear linear;
    private NonLinearAds nonLinearAds;
    private CompanionAds companionAds;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public Creative(String creativeId, String adId, Integer sequence, String apiFramework,
            UniversalAdId universalAdId, List<CreativeExtension> creativeExtensions, Linear linear,
            NonLinearAds nonLinearAds, CompanionAds companionAds, String xmlString, int mask,
            Object marker) {
        // No line reads mask or marker, so each argument, null included, is stored as passed.
        this.creativeId = creativeId;
        this.adId = adId;
        this.sequence = sequence;
        this.apiFramework = apiFramework;
        this.universalAdId = universalAdId;
        this.creativeExtensions = creativeExtensions;
        this.linear = linear;
        this.nonLinearAds = nonLinearAds;
        this.companionAds = companionAds;
        this.xmlString = xmlString;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public UniversalAdId getUniversalAdId() {
        return universalAdId;
    }

    public void setUniversalAdId(UniversalAdId universalAdId) {
        this.universalAdId = universalAdId;
    }

    public List<CreativeExtension> getCreativeExtensions() {
        // Returns the held list, not a copy.
        return creativeExtensions;
    }

    public void setCreativeExtensions(List<CreativeExtension> creativeExtensions) {
        this.creativeExtensions = creativeExtensions;
    }

    public Linear getLinear() {
        return linear;
    }

    public void setLinear(Linear linear) {
        this.linear = linear;
    }

    public NonLinearAds getNonLinearAds() {
        return nonLinearAds;
    }

    public void setNonLinearAds(NonLinearAds nonLinearAds) {
        this.nonLinearAds = nonLinearAds;
    }

    public CompanionAds getCompanionAds() {
        return companionAds;
    }

    public void setCompanionAds(CompanionAds companionAds) {
        this.companionAds = companionAds;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

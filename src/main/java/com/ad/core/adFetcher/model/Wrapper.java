/*
 * Holds one wrapper ad's values: three optional flags, the ad system, the tag URI of the next
 * document, and lists of impressions, error URLs, extensions, verifications, blocked categories
 * and creatives, plus the raw XML. Getters return the stored objects, and setters replace them
 * without copying, so a list taken from a getter stays live.
 */
package com.ad.core.adFetcher.model;

import java.util.ArrayList;
import java.util.List;

/** A wrapper ad: the URL of the next VAST document and the tracking to add to its ads. */
public final class Wrapper {

    /**
     * The flags are boxed, so null stays distinct from false; a caller that unboxes a null into a
     * boolean gets a NullPointerException.
     */
    private Boolean followAdditionalWrappers;
    private Boolean allowMultipleAds;
    private Boolean fallbackOnNoAd;
    private AdSystem adSystem;
    private String vastAdTagURI;
    /**
     * Impressions and creatives start as empty lists, so callers can add to them without a null
     * check. Errors, extensions, verifications and blocked categories start null until set.
     */
    private List<Impression> impressions = new ArrayList<>();
    private List<String> errors;
    private List<VastExtension> extensions;
    private List<Verification> adVerifications;
    private List<BlockedAdCategories> blockedAdCategories;
    private List<Creative> creatives = new ArrayList<>();
    private String xmlString;

    public Boolean getFollowAdditionalWrappers() {
        return followAdditionalWrappers;
    }

    public void setFollowAdditionalWrappers(Boolean followAdditionalWrappers) {
        this.followAdditionalWrappers = followAdditionalWrappers;
    }

    public Boolean getAllowMultipleAds() {
        return allowMultipleAds;
    }

    public void setAllowMultipleAds(Boolean allowMultipleAds) {
        this.allowMultipleAds = allowMultipleAds;
    }

    public Boolean getFallbackOnNoAd() {
        return fallbackOnNoAd;
    }

    public void setFallbackOnNoAd(Boolean fallbackOnNoAd) {
        this.fallbackOnNoAd = fallbackOnNoAd;
    }

    public AdSystem getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(AdSystem adSystem) {
        this.adSystem = adSystem;
    }

    public String getVastAdTagURI() {
        return vastAdTagURI;
    }

    public void setVastAdTagURI(String vastAdTagURI) {
        this.vastAdTagURI = vastAdTagURI;
    }

    /**
     * Returns the live list: adding to it adds to this wrapper's impressions.
     */
    public List<Impression> getImpressions() {
        return impressions;
    }

    /**
     * Stores whatever is passed, null included; after setImpressions(null) the empty-list default
     * no longer holds.
     */
    public void setImpressions(List<Impression> impressions) {
        this.impressions = impressions;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public List<VastExtension> getExtensions() {
        return extensions;
    }

    public void setExtensions(List<VastExtension> extensions) {
        this.extensions = extensions;
    }

    public List<Verification> getAdVerifications() {
        return adVerifications;
    }

    public void setAdVerifications(List<Verification> adVerifications) {
        this.adVerifications = adVerifications;
    }

    public List<BlockedAdCategories> getBlockedAdCategories() {
        return blockedAdCategories;
    }

    public void setBlockedAdCategories(List<BlockedAdCategories> blockedAdCategories) {
        this.blockedAdCategories = blockedAdCategories;
    }

    public List<Creative> getCreatives() {
        return creatives;
    }

    /**
     * Replaces the whole list rather than merging, so creatives added earlier through getCreatives
     * are dropped.
     */
    public void setCreatives(List<Creative> creatives) {
        this.creatives = creatives;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

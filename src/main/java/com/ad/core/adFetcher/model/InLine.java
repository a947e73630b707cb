/*
 * Describes an inline ad as one mutable bundle: source system, title and serving id, impression
 * and category lists, descriptive and commercial objects, error strings, extensions, viewability,
 * verifications, creatives and an expiry number. The constructor fills defaults for only two
 * fields, impressions and creatives. A set bit for either of them replaces the passed list with a
 * new empty ArrayList, and every other argument is stored as given. Callers reading any other list
 * must therefore allow for null. All fields can be replaced later through setters, which do no
 * checks.
 */
package com.ad.core.adFetcher.model;

import java.util.ArrayList;
import java.util.List;

/** An inline ad: everything needed to play it. */
public final class InLine {

    private AdSystem adSystem;
    private String adTitle;
    private String adServingId;
    private List<Impression> impressions;
    private List<Category> categories;
    private String description;
    private Advertiser advertiser;
    private Pricing pricing;
    private Survey survey;
    /**
     * Plain strings rather than objects, unlike the impression and category lists.
     */
    private List<String> errors;
    private List<VastExtension> extensions;
    private ViewableImpression viewableImpression;
    private List<Verification> adVerifications;
    private List<Creative> creatives;
    /**
     * Boxed Integer, so an absent expiry stays null; no line here interprets its unit or range.
     */
    private Integer expires;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public InLine(AdSystem adSystem, String adTitle, String adServingId,
            List<Impression> impressions, List<Category> categories, String description,
            Advertiser advertiser, Pricing pricing, Survey survey, List<String> errors,
            List<VastExtension> extensions, ViewableImpression viewableImpression,
            List<Verification> adVerifications, List<Creative> creatives, Integer expires,
            String xmlString, int mask, Object marker) {
        this.adSystem = adSystem;
        this.adTitle = adTitle;
        this.adServingId = adServingId;
        // Bit value 8 is the fourth argument. For example, mask 8 stores a new empty list even if
        // a list was passed, and mask 0 stores whatever was passed, null included.
        this.impressions = (mask & 8) != 0 ? new ArrayList<>() : impressions;
        // From here on the arguments are stored as passed. A mask bit for categories, errors or
        // any other field has no effect in this constructor.
        this.categories = categories;
        this.description = description;
        this.advertiser = advertiser;
        this.pricing = pricing;
        this.survey = survey;
        this.errors = errors;
        this.extensions = extensions;
        this.viewableImpression = viewableImpression;
        this.adVerifications = adVerifications;
        // Bit value 8192 is 1 shifted left 13 places, matching the fourteenth argument, creatives.
        // For example, mask 8200 (8 + 8192) empties both impressions and creatives.
        this.creatives = (mask & 8192) != 0 ? new ArrayList<>() : creatives;
        this.expires = expires;
        this.xmlString = xmlString;
    }

    public AdSystem getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(AdSystem adSystem) {
        this.adSystem = adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdServingId() {
        return adServingId;
    }

    public void setAdServingId(String adServingId) {
        this.adServingId = adServingId;
    }

    public List<Impression> getImpressions() {
        // Returns the held list, not a copy, so adding to it changes this InLine.
        return impressions;
    }

    public void setImpressions(List<Impression> impressions) {
        this.impressions = impressions;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(Advertiser advertiser) {
        this.advertiser = advertiser;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public void setPricing(Pricing pricing) {
        this.pricing = pricing;
    }

    public Survey getSurvey() {
        return survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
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

    public ViewableImpression getViewableImpression() {
        return viewableImpression;
    }

    public void setViewableImpression(ViewableImpression viewableImpression) {
        this.viewableImpression = viewableImpression;
    }

    public List<Verification> getAdVerifications() {
        return adVerifications;
    }

    public void setAdVerifications(List<Verification> adVerifications) {
        this.adVerifications = adVerifications;
    }

    public List<Creative> getCreatives() {
        // Returns the held list, so callers see and change the same creatives this InLine holds.
        return creatives;
    }

    public void setCreatives(List<Creative> creatives) {
        this.creatives = creatives;
    }

    public Integer getExpires() {
        return expires;
    }

    public void setExpires(Integer expires) {
        this.expires = expires;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

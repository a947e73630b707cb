/*
 * Describes one companion as a flat, mutable bundle of sizes, rendering hints, resource lists,
 * click data and tracking data, each field settable on its own. Sizes use boxed Integer and
 * pxRatio uses Double, so an absent value stays null rather than becoming zero. Resources come in
 * three separate lists: StaticResource objects, and two lists of plain strings for iframe and HTML
 * content. The single click-through target is a plain String, while click tracking and event
 * tracking are lists of objects. None of the setters check whether a value is present, so a reader
 * must null-check before unboxing or iterating.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** One companion: its size, resources, click-through and click and view tracking. */
public final class CompanionVast {

    private String id;
    /**
     * Boxed so that a missing width stays null; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer width;
    private Integer height;
    /**
     * Expanded and asset sizes are independent of width and height; no line here derives one pair
     * from another.
     */
    private Integer expandedWidth;
    private Integer expandedHeight;
    private Integer assetWidth;
    private Integer assetHeight;
    private String apiFramework;
    private String adSlotId;
    /**
     * Null when absent; unlike the sizes, it is a Double, so fractional ratios such as 1.5 are
     * kept exactly as given.
     */
    private Double pxRatio;
    private String renderingMode;
    /**
     * Only this resource list holds objects; the iframe and HTML lists below hold bare strings.
     */
    private List<StaticResource> staticResources;
    private List<String> iFrameResources;
    private List<String> htmlResources;
    private AdParameters adParameters;
    private String altText;
    /**
     * A single String, unlike the list-based tracking fields below, so a companion carries at most
     * one click-through target.
     */
    private String companionClickThrough;
    /**
     * Kept apart from trackingEvents: this list holds ClickTracking entries and the next one holds
     * Tracking entries.
     */
    private List<ClickTracking> companionClickTracking;
    private List<Tracking> trackingEvents;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public CompanionVast(String id, Integer width, Integer height, Integer expandedWidth,
            Integer expandedHeight, Integer assetWidth, Integer assetHeight, String apiFramework,
            String adSlotId, Double pxRatio, String renderingMode,
            List<StaticResource> staticResources, List<String> iFrameResources,
            List<String> htmlResources, AdParameters adParameters, String altText,
            String companionClickThrough, List<ClickTracking> companionClickTracking,
            List<Tracking> trackingEvents, String xmlString, int mask, Object marker) {
        // No line reads mask or marker, so all twenty arguments, null lists included, are stored
        // as passed with no defaults filled in.
        this.id = id;
        this.width = width;
        this.height = height;
        this.expandedWidth = expandedWidth;
        this.expandedHeight = expandedHeight;
        this.assetWidth = assetWidth;
        this.assetHeight = assetHeight;
        this.apiFramework = apiFramework;
        this.adSlotId = adSlotId;
        this.pxRatio = pxRatio;
        this.renderingMode = renderingMode;
        this.staticResources = staticResources;
        this.iFrameResources = iFrameResources;
        this.htmlResources = htmlResources;
        this.adParameters = adParameters;
        this.altText = altText;
        this.companionClickThrough = companionClickThrough;
        this.companionClickTracking = companionClickTracking;
        this.trackingEvents = trackingEvents;
        this.xmlString = xmlString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getExpandedWidth() {
        return expandedWidth;
    }

    public void setExpandedWidth(Integer expandedWidth) {
        this.expandedWidth = expandedWidth;
    }

    public Integer getExpandedHeight() {
        return expandedHeight;
    }

    public void setExpandedHeight(Integer expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    public Integer getAssetWidth() {
        return assetWidth;
    }

    public void setAssetWidth(Integer assetWidth) {
        this.assetWidth = assetWidth;
    }

    public Integer getAssetHeight() {
        return assetHeight;
    }

    public void setAssetHeight(Integer assetHeight) {
        this.assetHeight = assetHeight;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public Double getPxRatio() {
        return pxRatio;
    }

    public void setPxRatio(Double pxRatio) {
        this.pxRatio = pxRatio;
    }

    public String getRenderingMode() {
        return renderingMode;
    }

    public void setRenderingMode(String renderingMode) {
        this.renderingMode = renderingMode;
    }

    public List<StaticResource> getStaticResources() {
        // Returns the held list itself, not a copy, so edits through it change this companion.
        return staticResources;
    }

    public void setStaticResources(List<StaticResource> staticResources) {
        this.staticResources = staticResources;
    }

    /**
     * The getter and setter name for iFrameResources begins with IFrame, and this spelling is what
     * callers must use.
     */
    public List<String> getIFrameResources() {
        return iFrameResources;
    }

    public void setIFrameResources(List<String> iFrameResources) {
        this.iFrameResources = iFrameResources;
    }

    public List<String> getHtmlResources() {
        return htmlResources;
    }

    public void setHtmlResources(List<String> htmlResources) {
        this.htmlResources = htmlResources;
    }

    public AdParameters getAdParameters() {
        return adParameters;
    }

    public void setAdParameters(AdParameters adParameters) {
        this.adParameters = adParameters;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    public void setCompanionClickThrough(String companionClickThrough) {
        this.companionClickThrough = companionClickThrough;
    }

    public List<ClickTracking> getCompanionClickTracking() {
        return companionClickTracking;
    }

    public void setCompanionClickTracking(List<ClickTracking> companionClickTracking) {
        this.companionClickTracking = companionClickTracking;
    }

    /**
     * Returns the same list object that was passed to the constructor or to setTrackingEvents.
     */
    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public void setTrackingEvents(List<Tracking> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

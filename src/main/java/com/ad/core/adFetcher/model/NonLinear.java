/*
 * Holds the attributes, resources and click data of one non-linear item as a mutable bean with no
 * constructor of its own, so every field starts null. Sizes and the duration are Doubles, unlike
 * the Integer sizes of the media-file classes, so fractional values are kept. Three resource lists
 * and one click-tracking list are stored by reference, and the click-tracking list uses a type
 * from the vast.parser package rather than this model package.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** One non-linear creative. */
public final class NonLinear {

    private String id;
    /**
     * Width and height are boxed Doubles: null means unset, and unboxing a null, as in double w =
     * getWidth(), throws NullPointerException.
     */
    private Double width;
    private Double height;
    /**
     * The expanded sizes are separate fields; nothing links them to width and height, so an
     * expanded size smaller than the normal one is stored as given.
     */
    private Double expandedWidth;
    private Double expandedHeight;
    private Boolean scalable;
    private Boolean maintainAspectRatio;
    private String apiFramework;
    private Double minSuggestedDuration;
    private AdParameters adParameters;
    /**
     * The click-through is one String while click tracking is a list, so one item holds at most
     * one click-through value.
     */
    private String nonLinearClickThrough;
    private List<StaticResource> staticResources;
    /**
     * htmlResources and iFrameResources hold plain Strings, while staticResources holds
     * StaticResource objects that pair each value with a creative type.
     */
    private List<String> htmlResources;
    private List<String> iFrameResources;
    /**
     * The element type is named with its full package because it comes from vast.parser, not from
     * this model package; changing that class changes what this list holds.
     */
    private List<vast.parser.NonLinearClickTracking> nonLinearClickTrackingList;
    private String xmlString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getExpandedWidth() {
        return expandedWidth;
    }

    public void setExpandedWidth(Double expandedWidth) {
        this.expandedWidth = expandedWidth;
    }

    public Double getExpandedHeight() {
        return expandedHeight;
    }

    public void setExpandedHeight(Double expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    public Boolean getScalable() {
        return scalable;
    }

    public void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    public Boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public void setMaintainAspectRatio(Boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public Double getMinSuggestedDuration() {
        return minSuggestedDuration;
    }

    public void setMinSuggestedDuration(Double minSuggestedDuration) {
        this.minSuggestedDuration = minSuggestedDuration;
    }

    public AdParameters getAdParameters() {
        return adParameters;
    }

    public void setAdParameters(AdParameters adParameters) {
        this.adParameters = adParameters;
    }

    public String getNonLinearClickThrough() {
        return nonLinearClickThrough;
    }

    public void setNonLinearClickThrough(String nonLinearClickThrough) {
        this.nonLinearClickThrough = nonLinearClickThrough;
    }

    public List<StaticResource> getStaticResources() {
        return staticResources;
    }

    public void setStaticResources(List<StaticResource> staticResources) {
        this.staticResources = staticResources;
    }

    public List<String> getHtmlResources() {
        return htmlResources;
    }

    public void setHtmlResources(List<String> htmlResources) {
        this.htmlResources = htmlResources;
    }

    public List<String> getIFrameResources() {
        return iFrameResources;
    }

    public void setIFrameResources(List<String> iFrameResources) {
        this.iFrameResources = iFrameResources;
    }

    public List<vast.parser.NonLinearClickTracking> getNonLinearClickTrackingList() {
        return nonLinearClickTrackingList;
    }

    public void setNonLinearClickTrackingList(List<vast.parser.NonLinearClickTracking> nonLinearClickTrackingList) {
        this.nonLinearClickTrackingList = nonLinearClickTrackingList;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

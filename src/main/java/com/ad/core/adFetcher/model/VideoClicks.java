/*
 * Holds a single click-through, a list of click-tracking entries and a list of custom clicks, set
 * by the constructor and replaceable through setters.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** The clicks of a linear creative. */
public final class VideoClicks {

    /**
     * clickThrough is one object while the other two are lists, so there is at most one
     * click-through per holder, and any field is null when null is passed in.
     */
    private ClickThrough clickThrough;
    private List<ClickTracking> clickTrackingList;
    private List<CustomClick> customClicks;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public VideoClicks(ClickThrough clickThrough, List<ClickTracking> clickTrackingList,
            List<CustomClick> customClicks, String xmlString, int mask, Object marker) {
        // The lists are kept by reference, so the caller's later changes to them show here.
        this.clickThrough = clickThrough;
        this.clickTrackingList = clickTrackingList;
        this.customClicks = customClicks;
        this.xmlString = xmlString;
    }

    public ClickThrough getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(ClickThrough clickThrough) {
        this.clickThrough = clickThrough;
    }

    public List<ClickTracking> getClickTrackingList() {
        return clickTrackingList;
    }

    public void setClickTrackingList(List<ClickTracking> clickTrackingList) {
        this.clickTrackingList = clickTrackingList;
    }

    public List<CustomClick> getCustomClicks() {
        return customClicks;
    }

    public void setCustomClicks(List<CustomClick> customClicks) {
        this.customClicks = customClicks;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

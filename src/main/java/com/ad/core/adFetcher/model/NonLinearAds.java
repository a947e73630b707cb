/*
 * Pairs a list of non-linear items with a list of Tracking entries under one mutable holder with
 * no constructor of its own, so both lists start null. Both lists are stored and returned by
 * reference without a copy, so a change made through one reference shows through every other.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** The non-linear creatives of a creative with their tracking events. */
public final class NonLinearAds {

    private List<NonLinear> nonLinearList;
    private List<Tracking> trackingEvents;
    private String xmlString;

    public List<NonLinear> getNonLinearList() {
        return nonLinearList;
    }

    public void setNonLinearList(List<NonLinear> nonLinearList) {
        this.nonLinearList = nonLinearList;
    }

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

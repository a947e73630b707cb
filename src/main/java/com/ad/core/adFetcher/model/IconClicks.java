/*
 * Pairs one click-through string with a list of IconClickTracking entries and a separate string.
 * All three are null after default construction, so callers must check the list before iterating
 * over it.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** The click-through and click tracking of an icon. */
public final class IconClicks {

    private String iconClickThrough;
    /**
     * Replaced as a whole by its setter; no method here adds to it or copies it, and the getter
     * returns this same list.
     */
    private List<IconClickTracking> iconClickTrackingList;
    private String xmlString;

    public String getIconClickThrough() {
        return iconClickThrough;
    }

    public void setIconClickThrough(String iconClickThrough) {
        this.iconClickThrough = iconClickThrough;
    }

    public List<IconClickTracking> getIconClickTrackingList() {
        return iconClickTrackingList;
    }

    public void setIconClickTrackingList(List<IconClickTracking> iconClickTrackingList) {
        this.iconClickTrackingList = iconClickTrackingList;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

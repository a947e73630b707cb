/*
 * Holds one ad's viewability data: an id, three URL lists for the viewable, not-viewable and
 * undetermined outcomes, and the element's raw XML text. Every field starts null, and the setters
 * store whatever they are given.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** The viewability URLs of an ad. */
public final class ViewableImpression {

    private String id;
    private List<String> viewable;
    private List<String> notViewable;
    private List<String> viewUndetermined;
    /**
     * The raw XML is kept beside the parsed fields; nothing here keeps the two in step.
     */
    private String xmlString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up here. It is null
     * until setViewable is called.
     */
    public List<String> getViewable() {
        return viewable;
    }

    public void setViewable(List<String> viewable) {
        this.viewable = viewable;
    }

    public List<String> getNotViewable() {
        return notViewable;
    }

    public void setNotViewable(List<String> notViewable) {
        this.notViewable = notViewable;
    }

    public List<String> getViewUndetermined() {
        return viewUndetermined;
    }

    public void setViewUndetermined(List<String> viewUndetermined) {
        this.viewUndetermined = viewUndetermined;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

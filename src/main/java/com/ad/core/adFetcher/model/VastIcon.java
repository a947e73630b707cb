/*
 * Holds the placement, timing, resources, clicks and view tracking of one icon, set in one step by
 * a fifteen-argument constructor and changeable afterwards through setters. Every field takes its
 * argument as given, so nulls passed in stay null and lists are shared with the caller rather than
 * copied. Sizes are Integers while duration and pxratio are Doubles, so the two kinds need their
 * own unboxing checks.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** An icon of a linear creative. */
public final class VastIcon {

    private String program;
    private Integer width;
    private Integer height;
    /**
     * xPosition and yPosition are Strings rather than numbers, so whatever is passed is stored as
     * text and parsing it falls to the caller.
     */
    private String xPosition;
    private String yPosition;
    /**
     * duration is a Double and offset a String, so the two timing values come in different forms
     * and cannot be compared without converting offset first.
     */
    private Double duration;
    private String offset;
    private String apiFramework;
    /**
     * pxratio is a boxed Double; null means unset, and unboxing it to double then throws
     * NullPointerException.
     */
    private Double pxratio;
    /**
     * Three resource lists sit side by side: staticResources holds StaticResource objects with a
     * creative type each, while the iframe and html lists hold plain Strings.
     */
    private List<StaticResource> staticResources;
    private List<String> iFrameResources;
    private List<String> htmlResources;
    /**
     * iconClicks is a single object, not a list, while view tracking is a list of Strings.
     */
    private IconClicks iconClicks;
    private List<String> iconViewTrackingList;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public VastIcon(String program, Integer width, Integer height, String xPosition,
            String yPosition, Double duration, String offset, String apiFramework, Double pxratio,
            List<StaticResource> staticResources, List<String> iFrameResources,
            List<String> htmlResources, IconClicks iconClicks, List<String> iconViewTrackingList,
            String xmlString, int mask, Object marker) {
        // Fifteen arguments are assigned in parameter order; several neighbours share a type, such
        // as xPosition and yPosition or the two String lists, so a swapped pair compiles and is
        // stored under the wrong names.
        this.program = program;
        this.width = width;
        this.height = height;
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        this.duration = duration;
        this.offset = offset;
        this.apiFramework = apiFramework;
        this.pxratio = pxratio;
        this.staticResources = staticResources;
        this.iFrameResources = iFrameResources;
        this.htmlResources = htmlResources;
        this.iconClicks = iconClicks;
        this.iconViewTrackingList = iconViewTrackingList;
        this.xmlString = xmlString;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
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

    public String getXPosition() {
        return xPosition;
    }

    public void setXPosition(String xPosition) {
        this.xPosition = xPosition;
    }

    public String getYPosition() {
        return yPosition;
    }

    public void setYPosition(String yPosition) {
        this.yPosition = yPosition;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public Double getPxratio() {
        return pxratio;
    }

    public void setPxratio(Double pxratio) {
        this.pxratio = pxratio;
    }

    public List<StaticResource> getStaticResources() {
        return staticResources;
    }

    public void setStaticResources(List<StaticResource> staticResources) {
        this.staticResources = staticResources;
    }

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

    public IconClicks getIconClicks() {
        return iconClicks;
    }

    public void setIconClicks(IconClicks iconClicks) {
        this.iconClicks = iconClicks;
    }

    public List<String> getIconViewTrackingList() {
        return iconViewTrackingList;
    }

    public void setIconViewTrackingList(List<String> iconViewTrackingList) {
        this.iconViewTrackingList = iconViewTrackingList;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

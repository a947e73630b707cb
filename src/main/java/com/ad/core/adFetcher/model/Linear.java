/*
 * Describes a linear creative as a mutable bundle: skip offset, duration, tracking events, icons,
 * video clicks, parameters, media files and a separate string. The constructor stores every
 * argument as passed and never uses mask. Any list or nested object may therefore be null. Lists
 * and nested objects are shared by reference through the getters and setters.
 */
package com.ad.core.adFetcher.model;

import java.util.List;

/** A linear creative: duration in seconds, skip offset, media files, tracking, clicks, icons. */
public final class Linear {

    /**
     * Kept as unparsed text; no line here converts it into a time or percentage, so callers must
     * parse it themselves.
     */
    private String skipoffset;
    /**
     * Boxed Double, so a missing duration stays null; unboxing null throws NullPointerException.
     */
    private Double duration;
    private List<Tracking> trackingEvents;
    private List<VastIcon> icons;
    private VideoClicks videoClicks;
    private AdParameters adParameters;
    private MediaFiles mediaFiles;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public Linear(String skipoffset, Double duration, List<Tracking> trackingEvents,
            List<VastIcon> icons, VideoClicks videoClicks, AdParameters adParameters,
            MediaFiles mediaFiles, String xmlString, int mask, Object marker) {
        // No line reads mask or marker, so null lists and objects are stored as given rather than
        // replaced by empty ones.
        this.skipoffset = skipoffset;
        this.duration = duration;
        this.trackingEvents = trackingEvents;
        this.icons = icons;
        this.videoClicks = videoClicks;
        this.adParameters = adParameters;
        this.mediaFiles = mediaFiles;
        this.xmlString = xmlString;
    }

    public String getSkipoffset() {
        return skipoffset;
    }

    public void setSkipoffset(String skipoffset) {
        this.skipoffset = skipoffset;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public List<Tracking> getTrackingEvents() {
        // Returns the held list itself, so changes through it show up in this Linear.
        return trackingEvents;
    }

    public void setTrackingEvents(List<Tracking> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public List<VastIcon> getIcons() {
        return icons;
    }

    public void setIcons(List<VastIcon> icons) {
        this.icons = icons;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public void setVideoClicks(VideoClicks videoClicks) {
        this.videoClicks = videoClicks;
    }

    public AdParameters getAdParameters() {
        return adParameters;
    }

    public void setAdParameters(AdParameters adParameters) {
        this.adParameters = adParameters;
    }

    public MediaFiles getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(MediaFiles mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}

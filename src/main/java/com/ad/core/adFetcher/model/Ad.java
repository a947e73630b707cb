/*
 * Mutable holder for one VAST Ad element: its attributes, its InLine or Wrapper body and the XML
 * text it came from. Every field is a nullable reference with a plain getter and setter.
 * AdDataImpl reaches creatives, impressions and error URLs through getInLine, so an ad with a null
 * inLine yields none of them.
 */
package com.ad.core.adFetcher.model;

/** One Ad of a VAST document, inline or wrapper. */
public final class Ad {

    private String id;
    /**
     * adType stays raw text; the AdType enum below lists the values, but nothing here converts
     * between the two.
     */
    private String adType;
    /**
     * Boxed so that a missing attribute can stay null, like conditionalAd.
     */
    private Integer sequence;
    private Boolean conditionalAd;
    private InLine inLine;
    private Wrapper wrapper;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public Ad(String id, String adType, Integer sequence, Boolean conditionalAd, InLine inLine,
            Wrapper wrapper, String xmlString, int mask, Object marker) {
        // Each argument is stored exactly as passed, and mask and marker are not read.
        this.id = id;
        this.adType = adType;
        this.sequence = sequence;
        this.conditionalAd = conditionalAd;
        this.inLine = inLine;
        this.wrapper = wrapper;
        this.xmlString = xmlString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Boolean getConditionalAd() {
        return conditionalAd;
    }

    public void setConditionalAd(Boolean conditionalAd) {
        this.conditionalAd = conditionalAd;
    }

    public InLine getInLine() {
        return inLine;
    }

    public void setInLine(InLine inLine) {
        this.inLine = inLine;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }

    /** The kinds of the adType attribute (VAST 4: video, audio, hybrid). */
    public enum AdType {
        VIDEO,
        AUDIO,
        HYBRID
    }
}

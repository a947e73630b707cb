package com.ad.core.adFetcher.model;

/** A tracking URL for an event (event name, offset for progress). */
public final class Tracking {

    private String event;
    private String offset;
    private String value;
    private String xmlString;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }

    /** The tracking events the SDK fires, under their VAST names (rawValue). */
    public enum EventType {
        CREATIVE_VIEW("creativeView"),
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MIDPOINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        MUTE("mute"),
        UNMUTE("unmute"),
        PAUSE("pause"),
        RESUME("resume"),
        SKIP("skip");

        private final String rawValue;

        EventType(String rawValue) {
            this.rawValue = rawValue;
        }

        public String getRawValue() {
            return rawValue;
        }
    }

    /** Whose tracking events an event is looked up in: the linear creative's or the companion's. */
    public enum MetricType {
        LINEAR_AD_METRIC,
        COMPANION_AD_METRIC
    }
}

package com.obleno.obfuscated.session;

/** A session's creative type, in the OM SDK stand-in (see omidsession.OmidSession); each goes by its service name. */
public enum AdType {
    DEFINED_BY_JAVASCRIPT("definedByJavaScript"),
    HTML_DISPLAY("htmlDisplay"),
    NATIVE_DISPLAY("nativeDisplay"),
    VIDEO("video"),
    AUDIO("audio");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

package com.obleno.obfuscated.session;

/** Who sends a session's impression or media events, in the OM SDK stand-in (see omidsession.OmidSession); each goes by its service name. */
public enum AdSessionType {
    NATIVE("native"),
    JAVASCRIPT("javascript"),
    NONE("none");

    private final String value;

    AdSessionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

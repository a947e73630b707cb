package com.obleno.obfuscated.session;

/** A session context's kind, in the OM SDK stand-in (see omidsession.OmidSession); each goes by its service name. */
public enum Owner {
    HTML("html"),
    NATIVE("native"),
    JAVASCRIPT("javascript");

    private final String value;

    Owner(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

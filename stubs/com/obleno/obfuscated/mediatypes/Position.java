package com.obleno.obfuscated.mediatypes;

/** An ad's position in its content, in the OM SDK stand-in (see omidsession.OmidSession); each goes by its service name. */
public enum Position {
    PREROLL("preroll"),
    MIDROLL("midroll"),
    POSTROLL("postroll"),
    STANDALONE("standalone");

    private final String value;

    Position(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

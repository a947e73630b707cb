package com.obleno.obfuscated.sessiontypes;

/** An error's type, in the OM SDK stand-in (see omidsession.OmidSession); each goes by its service name. */
public enum CreativeType {
    GENERIC("generic"),
    VIDEO("video");

    private final String value;

    CreativeType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

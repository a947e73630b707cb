package com.obleno.obfuscated.media;

/** A video player's state, in the OM SDK stand-in (see omidsession.OmidSession); each goes by its service name. */
public enum PlayerState {
    MINIMIZED("minimized"),
    COLLAPSED("collapsed"),
    NORMAL("normal"),
    EXPANDED("expanded"),
    FULLSCREEN("fullscreen");

    private final String value;

    PlayerState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

package com.obleno.obfuscated.interaction;

/** A user's interaction with an ad, in the OM SDK stand-in (see omidsession.OmidSession); each goes by its service name. */
public enum InteractionType {
    CLICK("click"),
    INVITATION_ACCEPTED("invitationAccept");

    private final String value;

    InteractionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

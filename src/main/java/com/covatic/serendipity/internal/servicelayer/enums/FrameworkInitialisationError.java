package com.covatic.serendipity.internal.servicelayer.enums;

/** Why the SDK's start-up (registration, authentication, TCF defaults) stopped. */
public enum FrameworkInitialisationError {
    REGISTER_FAIL,
    TEAPOT,
    AUTHENTICATION_FAIL,
    TCF_FAIL
}

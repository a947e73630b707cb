package com.obleno.core.podcast.internal.model;

/** The ad server's SMC answer (JSON, read with Moshi): it carries the VAST document of the ads. */
public final class smcModel {
    public final String vast;

    public smcModel(String vast) {
        this.vast = vast;
    }
}

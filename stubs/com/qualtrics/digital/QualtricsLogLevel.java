/*
 * Stand-in for the Qualtrics digital intercept SDK (not served by the registry), written from the
 * app's calls only. No project is ever loaded, so no intercept is shown.
 */
package com.qualtrics.digital;

/** Log detail level passed to {@link Qualtrics#setLogLevel}. */
public enum QualtricsLogLevel {
    NONE, INFO
}

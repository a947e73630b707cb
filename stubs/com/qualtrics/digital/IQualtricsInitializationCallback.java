/*
 * Stand-in for the Qualtrics digital intercept SDK (not served by the registry), written from the
 * app's calls only. No project is ever loaded, so no intercept is shown.
 */
package com.qualtrics.digital;

/** Receives the outcome of an initialization. */
public interface IQualtricsInitializationCallback {
    void run(InitializationResult result);
}

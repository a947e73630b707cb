/*
 * Stand-in for the Qualtrics digital intercept SDK (not served by the registry), written from the
 * app's calls only. No project is ever loaded, so no intercept is shown.
 */
package com.qualtrics.digital;

import java.util.Map;

/** Receives one initialization result per intercept, keyed by intercept ID. */
public interface IQualtricsProjectInitializationCallback {
    void run(Map<String, InitializationResult> results);
}

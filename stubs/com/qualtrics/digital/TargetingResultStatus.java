/*
 * Stand-in for the Qualtrics digital intercept SDK (not served by the registry), written from the
 * app's calls only. No project is ever loaded, so no intercept is shown.
 */
package com.qualtrics.digital;

/** Why a targeting evaluation did or did not pass. */
public enum TargetingResultStatus {
    PASSED, FAILED, ERROR
}

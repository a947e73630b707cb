/*
 * Stand-in for the Qualtrics digital intercept SDK (not served by the registry), written from the
 * app's calls only. No project is ever loaded, so no intercept is shown.
 */
package com.qualtrics.digital;

/** Outcome of evaluating one intercept. */
public final class TargetingResult {

    private final TargetingResultStatus status;
    private final String interceptID;
    private final Exception error;

    public TargetingResult(TargetingResultStatus status, String interceptID, Exception error) {
        this.status = status;
        this.interceptID = interceptID;
        this.error = error;
    }

    public boolean passed() {
        return status == TargetingResultStatus.PASSED;
    }

    /** Returns the error that stopped the evaluation, or null. */
    public Exception getError() {
        return error;
    }

    public TargetingResultStatus getTargetingResultStatus() {
        return status;
    }

    public String getInterceptID() {
        return interceptID;
    }
}

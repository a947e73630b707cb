/*
 * Stand-in for the Qualtrics digital intercept SDK (not served by the registry), written from the
 * app's calls only. No project is ever loaded, so no intercept is shown.
 */
package com.qualtrics.digital;

/** Outcome of initializing one project. */
public final class InitializationResult {

    private final boolean passed;
    private final String message;

    public InitializationResult(boolean passed, String message) {
        this.passed = passed;
        this.message = message;
    }

    public boolean passed() {
        return passed;
    }

    public String getMessage() {
        return message;
    }
}

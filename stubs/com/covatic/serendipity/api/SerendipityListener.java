/*
 * Stand-in for the Covatic audience SDK (com.covatic.serendipity.api, not served by the registry),
 * written from the app's calls only.
 */
package com.covatic.serendipity.api;

/** Outcome of a report to the SDK. */
public interface SerendipityListener {
    void onSuccess();

    void onError(SerendipityError error, String errorMessage);
}

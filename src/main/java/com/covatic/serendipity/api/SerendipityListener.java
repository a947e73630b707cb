package com.covatic.serendipity.api;

/** Outcome of a report to the SDK. */
public interface SerendipityListener {
    void onSuccess();

    void onError(SerendipityError error, String errorMessage);
}

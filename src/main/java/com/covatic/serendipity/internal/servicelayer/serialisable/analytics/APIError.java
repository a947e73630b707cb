package com.covatic.serendipity.internal.servicelayer.serialisable.analytics;

/**
 * One failed call, kept for the SDK's error report: which call, its HTTP status (499 when no reply
 * came), when, and how many times.
 */
public final class APIError {
    private final String api;
    private final int code;
    private final String timestamp;
    private final int count;

    public APIError(String api, int code, String timestamp, int count) {
        this.api = api;
        this.code = code;
        this.timestamp = timestamp;
        this.count = count;
    }
}

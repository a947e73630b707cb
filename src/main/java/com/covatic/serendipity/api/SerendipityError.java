package com.covatic.serendipity.api;

/** Why a report failed. */
public enum SerendipityError {
    /** Start-up has not ended; the report is kept until it has. */
    NOT_REGISTERED,
    /** The server did not take the report; it stays unsynced. */
    UPLOAD_FAILED
}

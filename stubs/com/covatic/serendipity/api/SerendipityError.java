/*
 * Stand-in for the Covatic audience SDK (com.covatic.serendipity.api, not served by the registry),
 * written from the app's calls only.
 */
package com.covatic.serendipity.api;

/** Why a report failed. */
public enum SerendipityError {
    UNKNOWN
}

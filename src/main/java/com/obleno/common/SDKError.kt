/*
 * An Error rather than an Exception, carrying an SDKErrorCode whose rawValue groups codes by
 * thousands: 1xxx playback, 2xxx request and response, 3xxx companion and AFR, 4xxx OMID.
 */
package com.obleno.common

/** An error of the SDK, with its code. */
class SDKError(val sdkErrorCode: SDKErrorCode, message: String = sdkErrorCode.name) : Error(message) {

    enum class SDKErrorCode(val rawValue: Int) {
        PLAYBACK_ERROR(1001),
        MALFORMED_URL(2001),
        REQUEST_TIMEOUT(2002),
        UNKNOWN_HOST(2003),
        REQUEST_CANCELED(2004),
        REQUEST_INTERRUPTED(2005),
        BAD_DATA_FROM_REMOTE(2006),
        RESPONSE_403_FORBIDDEN(2007),
        RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED(2008),
        BAD_DATA_AFTER_SERIALIZATION(2009),
        COMPANION_VIEW_FAILED_TO_LOAD_CONTENT(3001),
        AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT(4001),
        MISSING_OMID_AD_EVENTS(4002),
        MISSING_VIDEO_VIEW_IN_OMID_AD_SESSION_ERROR(4003),
        /**
         * Declared after the 4xxx codes, so ordinal order differs from rawValue order.
         */
        AFR_ERROR(3002)
    }

    companion object {
        /**
         * The message defaults to the code's name.
         */
        @JvmStatic
        fun buildSdkError(code: SDKErrorCode): SDKError = SDKError(code)
    }
}

package com.covatic.serendipity.internal.servicelayer.retrofit.response;

import java.util.Map;

/** Reply to the socioeconomic call: a classification code per postcode asked for. */
public final class ResponseSocioeconomic {
    private Map<String, String> codes;

    public Map<String, String> getCodes() {
        return codes;
    }
}

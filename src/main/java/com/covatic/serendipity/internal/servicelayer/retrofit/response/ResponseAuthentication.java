package com.covatic.serendipity.internal.servicelayer.retrofit.response;

import com.google.gson.annotations.SerializedName;

/** Reply to the authentication call: the token the other calls send, and its lifetime in seconds. */
public final class ResponseAuthentication {
    @SerializedName("authentication_token")
    private String authenticationToken;
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}

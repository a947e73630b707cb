package com.covatic.serendipity.internal.servicelayer.retrofit.response;

import com.google.gson.annotations.SerializedName;

/** Reply to the registration call: this device's framework id and password. */
public final class ResponseRegistration {
    @SerializedName("framework_id")
    private String frameworkID;
    @SerializedName("framework_password")
    private String frameworkPassword;

    public String getFrameworkID() {
        return frameworkID;
    }

    public String getFrameworkPassword() {
        return frameworkPassword;
    }
}

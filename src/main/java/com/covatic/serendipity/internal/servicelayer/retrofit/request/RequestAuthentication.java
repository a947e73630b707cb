/*
 * Carries the authentication call's body: six strings fixed at construction and never changed,
 * with toString giving a short text form.
 */
package com.covatic.serendipity.internal.servicelayer.retrofit.request;

/** Body of the authentication call: the credentials registration handed out, and this device. */
public final class RequestAuthentication {
    private final String clientId;
    private final String frameworkId;
    private final String password;
    private final String deviceId;
    private final String sdkVersion;
    private final String packageName;

    /**
     * Stores each argument as given; none is checked for null.
     */
    public RequestAuthentication(String clientId, String frameworkId, String password, String deviceId, String sdkVersion, String packageName) {
        this.clientId = clientId;
        this.frameworkId = frameworkId;
        this.password = password;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // The password is the only field left out, so printing the request never shows it.
        return "RequestAuthentication{" + clientId + ", " + frameworkId + ", " + deviceId + ", " + sdkVersion + ", " + packageName + "}";
    }
}

package com.covatic.serendipity.internal.servicelayer.retrofit.request;

/** Body of the registration call: the app's client id and this device. */
public final class RequestRegistration {
    private final String clientId;
    private final String deviceId;
    private final String sdkVersion;
    private final String packageName;

    public RequestRegistration(String clientId, String deviceId, String sdkVersion, String packageName) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
        this.packageName = packageName;
    }
}

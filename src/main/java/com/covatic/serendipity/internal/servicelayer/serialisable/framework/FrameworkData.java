/*
 * Mutable record of this device's credentials: clientId is fixed at construction and has no
 * setter, while the framework id, password, token and expiry start null or zero until their
 * setters fill them.
 */
package com.covatic.serendipity.internal.servicelayer.serialisable.framework;

/** This device's standing with the partner's server: ids, password, and the current token. */
public final class FrameworkData {
    private String clientId;
    private String frameworkId;
    private String password;
    private String authenticationToken;
    private long expiresIn;

    public FrameworkData(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getFrameworkId() {
        return frameworkId;
    }

    public void setFrameworkId(String frameworkId) {
        this.frameworkId = frameworkId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    /**
     * There is no getter for expiresIn, so the value can be set but not read back through this
     * class.
     */
    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}

/*
 * Stand-in for the Nielsen App SDK's AppSdk (not served by the registry), written from the app's
 * calls only. The user counts as opted in and nothing is sent, so there is no opt-out page.
 */
package com.nielsen.app.sdk;

public class AppSdk {
    /** The empty string: there is no opt-out page to open. */
    public String userOptOutURLString() {
        return "";
    }
}

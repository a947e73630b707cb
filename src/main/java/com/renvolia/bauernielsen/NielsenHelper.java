package com.renvolia.bauernielsen;

import android.content.Context;

import com.nielsen.app.sdk.AppSdk;

/**
 * One helper per process around the Nielsen SDK. appSdk stays null until the SDK is started;
 * nothing in the app starts it, so callers see no SDK.
 */
public class NielsenHelper {
    private static NielsenHelper instance;

    public AppSdk appSdk;

    public static synchronized NielsenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NielsenHelper();
        }
        return instance;
    }
}

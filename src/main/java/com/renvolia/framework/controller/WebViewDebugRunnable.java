package com.renvolia.framework.controller;

import android.webkit.WebView;

/** Turns on remote debugging of the app's web views; runs on the UI thread. */
public final class WebViewDebugRunnable implements Runnable {

    @Override
    public void run() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}

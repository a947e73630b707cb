package webview;

import android.webkit.WebView;

import jsbridge.LoadingDialog;

/** The OM SDK stand-in's JavaScript calls to a session's web view (see omidsession.OmidSession). */
public final class WebViewBridge {
    private WebViewBridge() {
    }

    public static void callJs(WebView webView, String method, Object... args) {
        LoadingDialog.publish(webView, method, args);
    }
}

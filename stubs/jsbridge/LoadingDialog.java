package jsbridge;

import adsession.AdSessionStatePublisher;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The OM SDK stand-in's bridge to a session's service (see omidsession.OmidSession): a call is
 * recorded in the session's publisher and sent to its web view as omidBridge.method(args).
 */
public final class LoadingDialog {
    private LoadingDialog() {
    }

    public static void publish(WebView webView, String method, Object... args) {
        if (webView == null) {
            return;
        }
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                call.append(',');
            }
            call.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        call.append(')');
        AdSessionStatePublisher publisher = AdSessionStatePublisher.forWebView(webView);
        if (publisher != null) {
            publisher.events.add(call.toString());
        }
        webView.evaluateJavascript("omidBridge." + call, null);
    }

    public static void invokeJavascript(WebView webView, String method, Object... args) {
        publish(webView, method, args);
    }
}

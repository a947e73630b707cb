package adsession;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jsbridge.LoadingDialog;
import mediaevents.MediaEvents;

/**
 * The OM SDK stand-in's publisher of one session (see omidsession.OmidSession): its web view, the
 * session's AdEvents and MediaEvents, and the calls published so far, in {@link #events}.
 */
public class AdSessionStatePublisher {
    private static final Map<WebView, AdSessionStatePublisher> BY_WEB_VIEW = new WeakHashMap<>();

    public final List<String> events = new ArrayList<>();
    public AdEvents adEvents;
    public MediaEvents mediaEvents;
    private WebView webView;

    public AdSessionStatePublisher(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        synchronized (BY_WEB_VIEW) {
            BY_WEB_VIEW.put(webView, this);
        }
    }

    /** The publisher of the web view, or null once it is destroyed. */
    public static AdSessionStatePublisher forWebView(WebView webView) {
        synchronized (BY_WEB_VIEW) {
            return webView == null ? null : BY_WEB_VIEW.get(webView);
        }
    }

    public WebView webView() {
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void publishMediaEvent(String event) {
        LoadingDialog.publish(webView, "publishMediaEvent", event);
    }

    public void destroy() {
        if (webView != null) {
            synchronized (BY_WEB_VIEW) {
                BY_WEB_VIEW.remove(webView);
            }
            webView.destroy();
            webView = null;
        }
    }
}

/*
 * Forwards WebView page events to a weakly held listener and keeps a few flags that decide when a
 * load counts as finished. URL requests are never loaded in the WebView; they are handed to the
 * listener instead. onPageStarted resets the flags, error callbacks set loadFailed, and
 * onPageFinished reports onPageEnd only for a load that did not fail and was not interrupted by a
 * URL request.
 */
package ad.companion.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obleno.common.log.LogType;

import java.lang.ref.WeakReference;

import xl.Checks;
import logging.Logger;

/**
 * WEB VIEW CLIENT THAT DELIVERS EVENTS FOR USE BY THE UI.
 */
public final class CompanionWebClient extends WebViewClient {

    /**
     * Null or cleared means every event is dropped.
     */
    public WeakReference<WebEventListener> callback;

    /**
     * Set by errors to suppress onPageEnd. Reset on the next page start or finish.
     */
    public boolean loadFailed;

    /**
     * URL given by onPageStarted. HTTP errors count only when their request URL matches it. Nulled
     * after a reported finish.
     */
    public String currentUrl;

    /**
     * True initially and after a reported finish. False while a page loads or after a URL request.
     */
    public boolean pageReady = true;

    /**
     * Set when a URL is requested while the page is not ready, which makes the next onPageFinished
     * return early.
     */
    public boolean pendingNavigation;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // Example: a link is requested while the page is still loading, so pageReady is false.
        // pendingNavigation becomes true, and that page's onPageFinished then skips onPageEnd.
        if (!pageReady) {
            pendingNavigation = true;
        }
        pageReady = false;

        if (callback != null) {
            WebEventListener callback = this.callback.get();
            if (callback != null) {
                Uri url = request.getUrl();
                callback.onUrlRequested(url);
            }
        }
        // Returning true stops the WebView from navigating, so the listener alone decides what to
        // do with the URL.
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (!pageReady) {
            pendingNavigation = true;
        }
        pageReady = false;

        // A null URL still updates the flags but gives no callback.
        if (url != null && callback != null) {
            WebEventListener callback = this.callback.get();
            if (callback != null) {
                callback.onUrlRequested(Uri.parse(url));
            }
        }
        return true;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Each start clears earlier failure and navigation state, so a new load is judged on its
        // own.
        loadFailed = false;
        currentUrl = url;

        pageReady = false;
        pendingNavigation = false;
        if (callback != null) {
            WebEventListener callback = this.callback.get();
            if (callback != null) {
                callback.onPageStart();
            }
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log(LogType.e, "AdCompanionWebClient", "onPageFinished " + this + " " + url);

        // Returns before pageReady is set and without touching currentUrl or loadFailed.
        if (pendingNavigation) {
            pendingNavigation = false;
            return;
        }
        pageReady = true;

        // A failed load reports onContentFailedToLoad instead of onPageEnd, never both.
        if (!loadFailed && callback != null) {
            WebEventListener callback = this.callback.get();
            if (callback != null) {
                callback.onPageEnd();
            }
        }

        currentUrl = null;
        loadFailed = false;

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // No URL check here, so any resource error marks the load failed.
        loadFailed = true;

        if (callback != null) {
            WebEventListener callback = this.callback.get();
            if (callback != null) {
                callback.onContentFailedToLoad(
                        error != null ? error.getErrorCode() : null,
                        error == null ? null : error.getDescription() == null ? null : error.getDescription().toString()
                );
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Uri url = request == null ? null : request.getUrl();
        // Only errors for the main page URL count: a 404 on an image inside the page leaves
        // loadFailed unchanged.
        if (Checks.areEqual(url == null ? null : url.toString(), currentUrl)) {
            loadFailed = true;
            if (callback != null) {
                WebEventListener callback = this.callback.get();
                if (callback != null) {
                    callback.onContentFailedToLoad(
                            errorResponse != null ? errorResponse.getStatusCode() : null,
                            errorResponse == null ? null : errorResponse.getReasonPhrase()
                    );
                }
            }
        }
    }

    @Override
    @TargetApi(26)
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

        if (detail.didCrash()) {
            Logger.log(LogType.e, "AdCompanionWebClient", "WebView rendering process crashed!");
        } else {
            Logger.log(LogType.e, "AdCompanionWebClient", "System killed the WebView rendering process " + "to reclaim memory. Recreating..., ");
        }

        if (callback != null) {
            WebEventListener callback = this.callback.get();
            if (callback != null) {
                callback.onRenderFailed(detail.didCrash());
            }
        }
        // Returning true tells the framework the app handled the renderer loss, so the app process
        // is not terminated. This WebView cannot be used again afterwards.
        return true;
    }

    public interface WebEventListener {

        /*
         *      DELIVERED IF WEB-VIEW STARTED TO LOAD A NEW URL
         */
        void onPageStart();

        /*
         *      DELIVERED IF WEB-VIEW FINISHED TO LOAD A URL
         */
        void onPageEnd();

        /*
         *      DELIVERED IF WEB-VIEW REQUESTED A URL
         */
        void onUrlRequested(Uri uri);

        /**
         * Called if content failed to load
         *
         * @param status  status code of the error
         * @param message message that describes this error
         */
        void onContentFailedToLoad(Integer status, String message);

        /**
         * Called if the webview's renderer is gone
         *
         * @param didCrash true if the rendering process crashed, false if the system killed it
         */
        void onRenderFailed(boolean didCrash);
    }
}

package support;

import android.webkit.JavascriptInterface;

/**
 * The bridge an in-app web page's script reaches as "jsinterface": the page asks through it to
 * close its full-screen view.
 */
public class SessionProvider {

    private WebPageFragment onCloseFullScreenListener;

    public void setOnCloseFullScreenListener(WebPageFragment listener) {
        onCloseFullScreenListener = listener;
    }

    @JavascriptInterface
    public void closeFullScreen() {
        if (onCloseFullScreenListener != null) {
            onCloseFullScreenListener.onCloseFullScreen();
        }
    }
}

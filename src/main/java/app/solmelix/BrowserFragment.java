package app.solmelix;

import android.os.Bundle;

/**
 * The in-app browser. The toolbar's "open external" item opens currentUrl outside the app.
 */
public class BrowserFragment extends WebFragment {

    /** The page the browser shows now, read by the toolbar's open external item. */
    public static String currentUrl = null;

    public static BrowserFragment newInstance() {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && webView.getUrl() != null) {
            currentUrl = webView.getUrl();
        } else {
            currentUrl = url;
        }
    }

    @Override
    public void pageLoaded(String loadedUrl) {
        currentUrl = loadedUrl;
    }
}

package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bauermedia.key103.R;

/**
 * A web page shown inside the app: loads url in a WebView and shows title in the toolbar.
 */
public class WebFragment extends AppFragment {

    public String url = null;
    public String title = null;
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_web, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.prgWeb);
        webView = (WebView) rootView.findViewById(R.id.webWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                progressBar.setVisibility(View.GONE);
                pageLoaded(loadedUrl);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (title != null) {
            setToolbarTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Called when a page has finished loading. Subclasses that track the page override it.
     */
    public void pageLoaded(String loadedUrl) {
    }

    /**
     * Goes back in the page history. Returns false when there is no page to go back to.
     */
    public final boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}

/*
 * Hosts a WebView with JavaScript and DOM storage enabled, configured entirely from the launching
 * intent's extras. Its header title, header tint and visibility of the navigation controls come
 * from those extras. The system back key, the back and forward buttons and the close button all
 * act on that one WebView's history before leaving the activity.
 */
package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;

/**
 * Shows a web page in the app. Extras: "url" (the page), "title" (the bar's text), "showControls"
 * (back and forward buttons under the page) and "appTint" (the bar in the app's colour).
 */
public class BrowserActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ListenMainApplication app = ListenMainApplication.getInstance();

        String title = getIntent().getStringExtra("title");
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(title == null ? "" : title);
        setTitle(title == null ? "" : title);
        // The tint is applied only when requested and the application instance is available;
        // otherwise the layout's own header colour stays.
        if (getIntent().getBooleanExtra("appTint", false) && app != null) {
            findViewById(R.id.lytHeader).setBackgroundColor(app.getPrimaryColor());
        }
        // Controls are shown unless the caller explicitly passes false.
        findViewById(R.id.lytControls).setVisibility(getIntent().getBooleanExtra("showControls", true) ? View.VISIBLE : View.GONE);

        webView = (WebView) findViewById(R.id.webBrowser);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Installing a plain WebViewClient keeps link navigation inside this WebView rather than
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the page simply stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through page history and only closes the activity once no earlier page
        // remains.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onBackButtonListener(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void onForwardButtonListener(View view) {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void onCloseButtonListener(View view) {
        finish();
    }
}

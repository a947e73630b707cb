package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;

import java.util.HashMap;

/**
 * The account sign-in page, the config's "loginUrl" (else "hiddenWebViewLoginUrl") in a web view.
 * The page ends the sign-in by going to an address carrying "token" and "userId": these are saved
 * as the user's authorization and id, and the screen closes with RESULT_OK. A reason shown above
 * the page comes from the extras "incentiveText", "alexaReasonText" or "audioPreviewIncentiveText".
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ListenMainApplication app = ListenMainApplication.getInstance();
        setTitle(app.getLocalizedString("settings_account_login"));

        String reason = getIntent().getStringExtra("incentiveText");
        if (reason == null) {
            reason = getIntent().getStringExtra("alexaReasonText");
        }
        if (reason == null) {
            reason = getIntent().getStringExtra("audioPreviewIncentiveText");
        }
        TextView txtInfo = (TextView) findViewById(R.id.txtInfo);
        txtInfo.setText(reason == null ? "" : reason);
        txtInfo.setVisibility(reason == null ? View.GONE : View.VISIBLE);

        WebView webView = (WebView) findViewById(R.id.webLogin);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                handleUrl(Uri.parse(url));
            }
        });
        String url = app.globalConfigFeed.getValue("all", "loginUrl");
        if (url == null) {
            url = app.globalConfigFeed.getValue("all", "hiddenWebViewLoginUrl");
        }
        if (url != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("APP_VIEW", "true");
            webView.loadUrl(url, headers);
        }
    }

    /** Saves the sign-in when {@code uri} carries it and closes; true when it did. */
    private boolean handleUrl(Uri uri) {
        if (uri == null || isFinishing() || !uri.isHierarchical()) {
            return false;
        }
        String token = uri.getQueryParameter("token");
        String userId = uri.getQueryParameter("userId");
        if (token == null || userId == null) {
            return false;
        }
        ListenMainApplication app = ListenMainApplication.getInstance();
        app.prefs.putString("xAuthorization", token);
        app.prefs.putString("userIdv9", userId);
        app.prefs.save();
        LoginSkipActivity.closeRequested = true;
        setResult(RESULT_OK);
        finish();
        return true;
    }

    public void onCloseButtonListener(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}

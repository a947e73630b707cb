/*
 * WebView for companion creatives that prepares HTML before handing it to the platform loader. The
 * constructor installs the given CompanionWebClient and enables JavaScript, DOM storage, file
 * access, a wide viewport and mixed content in compatibility mode, and it hides the scrollbars.
 * loadDataWithBaseURL lifts any head section out of the markup and adds html and body wrappers
 * when they are missing. loadUrl instead builds a page that shows the URL as a full-size image.
 */
package ad.companion.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.g_2;

import com.obleno.common.log.LogType;

import kotlin.text.StringsKt;

import logging.Logger;

@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public final class CompanionWebView extends WebView {

    /**
     * WRAPS THE DATA IN `<html>` AND `<body>` TAGS IF THEY ARE MISSING
     *
     * @see android.webkit.WebView#loadDataWithBaseURL(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {

        /*
         *  REMOVE THE <head>...</head> PORTION FROM THE DATA
         */
        int headStartIndex = StringsKt.indexOf(data, "<head>", 0, false);
        // Both searches are case-sensitive, so upper-case tags such as <HEAD> are not found.
        int headEndIndex = StringsKt.indexOf(data, "</head>", 0, false);
        // 7 is the length of "</head>", which makes the end exclusive. Example:
        // "<html><head><title>x</title></head><body>y</body></html>" has <head> at 6 and </head>
        // at 28, giving 35.
        int headEndIndexInclusive = headEndIndex != -1 ? headEndIndex + 7 : -1; // NOTE: + 7 HERE TO INCLUDE THE CLOSING TAG
        // Stripped only when both tags exist and the end lies past the start. With the example,
        // bodyData becomes "<html><body>y</body></html>".
        String bodyData = headStartIndex != -1 && headEndIndexInclusive != -1 && headEndIndexInclusive > headStartIndex ? removeRange(headStartIndex, headEndIndexInclusive, data).toString() : data;

        /*
         *  BUILD A MODIFIED HTML STRING IF THE DATA IS MISSING EITHER `<html>` OR `<body>`.
         */
        StringBuilder htmlBuilder = new StringBuilder();
        // The check runs on the raw data. Without <html>, the page is assembled from <html>, the
        // result of g_2.f on the head indices and data, the body and </html>.
        if (!StringsKt.contains(data, "<html>", false)) {
            htmlBuilder.append("<html>").append(g_2.f(headStartIndex, headEndIndexInclusive, data));
            if (!StringsKt.contains(bodyData, "<body>", false)) {
                // The default body removes margins and padding and centers the content.
                htmlBuilder.append("<body style='padding:0;margin:0;text-align:center'>" + bodyData + "</body>");
            } else {
                htmlBuilder.append(bodyData);
            }
            htmlBuilder.append("</html>");
        }
        else {
            // Every exact "<html>" in bodyData is replaced by itself followed by the g_2.f result,
            // which places it right after the opening tag.
            htmlBuilder.append(StringsKt.replace(
                    bodyData,
                    "<html>",
                    "<html>" + g_2.f(headStartIndex, headEndIndexInclusive, data),
                    false
            ));
        }

        /*
         *  LOAD HTML DATA
         */
        String html = htmlBuilder.toString();
        // Only the assembled string is passed on. The base URL, MIME type, encoding and history
        // URL stay unchanged.
        super.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(@NonNull String url) {
        Logger.log(LogType.v, "Companion", "url = " + url);

        StringBuilder localStringBuilder = new StringBuilder();
        // A device-width viewport, plus absolute positioning with object-fit contain, makes the
        // image fill the view while keeping its aspect ratio.
        localStringBuilder.append("<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><style>");
        localStringBuilder.append("img{position: absolute; top: 0; left: 0; width: 100%; height: 100%; object-fit: contain;");
        localStringBuilder.append("}</style>");
        localStringBuilder.append("</head><body style=\"margin: 0; padding: 0\">");
        localStringBuilder.append("<img src=\"");
        // HTML-encoded, so quotes or angle brackets in the URL stay inside the src attribute.
        localStringBuilder.append(TextUtils.htmlEncode(url));
        localStringBuilder.append("\">");
        localStringBuilder.append("</body></html>");
        // The image URL also serves as the base URL. The charset is given in the MIME type, so the
        // encoding argument is null.
        super.loadDataWithBaseURL(url, localStringBuilder.toString(), "text/html; charset=UTF-8;", null, null);
    }

    public CompanionWebView(@NonNull Context context, @NonNull CompanionWebClient webClient) {
        super(context);

        setWebViewClient(webClient);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        getSettings().setAllowFileAccess(true);

        setWebChromeClient(new WebChromeClient());

        webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);

        webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        setPadding(0, 0, 0, 0);
        // Together with the overview mode and wide viewport set below, this controls how content
        // is scaled to the view.
        setInitialScale(1);

        webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(true);

        webSettings = getSettings();
        webSettings.setUseWideViewPort(true);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        webSettings = getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings = getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Exposes an HtmlOutputInterface to page scripts under the name HTMLOUT.
        addJavascriptInterface(new CompanionWebView.HtmlOutputInterface(), "HTMLOUT");
    }

    /*
     *  RETURNS THE TEXT WITHOUT THE CHARACTERS FROM startIndex (INCLUSIVE) TO endIndex (EXCLUSIVE)
     */
    @NonNull
    private static CharSequence removeRange(int startIndex, int endIndex, @NonNull String text) {
        // An end before the start throws, an equal pair returns the whole text, and otherwise the
        // builder is presized to the remaining length.
        if (endIndex < startIndex) {
            throw new IndexOutOfBoundsException("End index (" + endIndex + ") is less than start index (" + startIndex + ").");
        }
        if (endIndex == startIndex) {
            return text.subSequence(0, text.length());
        }
        StringBuilder builder = new StringBuilder(text.length() - (endIndex - startIndex));
        builder.append(text, 0, startIndex);
        builder.append(text, endIndex, text.length());
        return builder;
    }

    public final class HtmlOutputInterface {

        @JavascriptInterface
        public void processHTML(String html) {
        }

    }
}

package app.listen.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.AppPreferences;

/**
 * The link between the user's account and their Alexa account. The link is held as the refresh
 * token in the preference "alexa_refresh_token": linkStatus is 0 when linked, 1 when not. A link
 * that comes back while no screen can take it waits in pendingRequest until the main screen
 * resumes.
 */
public class AlexaManager {

    private static final String TOKEN_KEY = "alexa_refresh_token";

    private static AlexaManager instance;

    /** 0 = linked, 1 = not linked. */
    public int linkStatus = 1;
    /** The settings page while it shows, told when the link changes. */
    public AppSettingsListener settingsListener;
    /** A refresh token received but not yet stored; null when none waits. */
    public String pendingRequest;

    public static synchronized AlexaManager getInstance() {
        if (instance == null) {
            instance = new AlexaManager();
            AppPreferences prefs = prefs();
            instance.linkStatus = prefs != null && prefs.contains(TOKEN_KEY) ? 0 : 1;
        }
        return instance;
    }

    private static AppPreferences prefs() {
        ListenMainApplication app = ListenMainApplication.getInstance();
        return app == null ? null : app.prefs;
    }

    /**
     * The page where the user links their Alexa account: the config's "alexaAccountLinkingUrl" with
     * the user id appended, opened in the browser.
     */
    public Intent getLinkIntent(Context context) {
        ListenMainApplication app = ListenMainApplication.getInstance();
        String url = app.globalConfigFeed.getValue(app.configScope, "alexaAccountLinkingUrl");
        if (url == null) {
            url = app.globalConfigFeed.getValue("all", "alexaAccountLinkingUrl");
        }
        Uri uri = Uri.parse(url == null ? "" : url).buildUpon()
                .appendQueryParameter("userId", String.valueOf(app.getAccountUserId())).build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Stores the waiting refresh token as the link, marks the account linked and tells the
     * settings page.
     */
    public void completePendingRequest() {
        String token = pendingRequest;
        pendingRequest = null;
        if (token == null) {
            return;
        }
        AppPreferences prefs = prefs();
        if (prefs != null) {
            prefs.putString(TOKEN_KEY, token);
            prefs.save();
        }
        linkStatus = 0;
        if (settingsListener != null) {
            settingsListener.setAmazonLinkState(false, true);
        }
    }
}

/*
 * Builds the settings screen and keeps it in step with application state. onCreateView inflates
 * the layout, sets localized labels, restores switch states and wires the listener fields.
 * onResume refreshes the premium, account, region and Alexa sections and registers for the premium
 * status feed. onPause unregisters, and update() reposts a premium refresh to the UI thread. The
 * logout dialog calls back into onPositiveClick, which resets feeds, prefs and the Alexa link UI.
 * The static instance and AlexaManager's settingsListener point at this fragment only between
 * onCreateView and onDestroyView.
 */
package app.solmelix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.CarModeActivity;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.SleepActivity;
import com.bratebex.listen.model.OblenoManager;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PremiumStatusItem;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.SourcepointManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bratebex.listen.view.AimSwitch;
import com.bauermedia.key103.R;
import com.nielsen.app.sdk.AppSdk;
import com.renvolia.bauernielsen.NielsenHelper;
import com.renvolia.framework.player.StreamingServiceBinder;

import logging.Logger;
import app.listen.support.Analytics;
import app.listen.support.AlexaManager;
import app.listen.support.AppSettingsListener;
import app.listen.support.ListenUrls;
import app.listen.ui.PlaybackActivity;
import app.home.StationSettingsAdapter;
import app.ui.MessageDialogFragment;
import app.ui.MessageDialogFragment.MessageDialogListener;
import prefs.LocalPrefsStore;
import util.NetworkUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Three roles meet here: MessageDialogListener receives the logout dialog's buttons,
 * AppSettingsListener is the type registered with AlexaManager in onCreateView, and Observer
 * receives premiumStatusFeed notifications in update().
 */
public class SettingsFragment extends AppFragment implements MessageDialogListener, AppSettingsListener, Observer {

    /**
     * Autoplay is stored as an int, not a boolean: 0 when switched on and 2 when off. onCreateView
     * treats any stored value other than 2 as on, so only an explicit 2 shows the switch
     * unchecked.
     */
    public CompoundButton.OnCheckedChangeListener autoPlayListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Analytics.getInstance().trackEvent("settings", "auto start", isChecked ? "on" : "off", 0);
            if (isChecked) {
                application.prefs.putInt(0, "autoplay");
            } else {
                application.prefs.putInt(2, "autoplay");
            }
            // Every preference write in this class is followed by save() before anything reads the
            // value back.
            application.prefs.save();

            application.prefs.getInt("autoplay");
        }
    };

    /**
     * Saves the "HQ on mobile data" flag and, if it can change what is playing now, restarts the
     * live stream. The new quality is picked by StationManager.isHq(), and both the HQ and LQ URLs
     * of the current station are passed on.
     */
    public CompoundButton.OnCheckedChangeListener hqListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Analytics.getInstance().trackEvent("settings", "hq audio", isChecked ? "on" : "off", 0);

            ListenMainApplication listenMainApplication = application;
            StreamingServiceBinder streamingService = listenMainApplication.streamingBinder;

            listenMainApplication.prefs.putBoolean("hqOnMobileData", isChecked);
            application.prefs.save();

            // The restart happens only while a stream is active and the device is not on WiFi. On
            // WiFi, or with nothing playing, the flag is just stored for the next stream.
            if (application.isStreamActive() && !NetworkUtils.isWifi(application)) {
                application.stopPlayback();
                boolean isHq = StationManager.getInstance().isHq();
                Logger.log("HQ/LQ: HQ: " + isHq);
                listenMainApplication.setLiveStream(listenMainApplication.currentStation.getName(), listenMainApplication.currentStation.getDescription(), application.currentStation.getHqUrl(), application.currentStation.getLqUrl(), isHq);
                application.playLive();
            }
        }
    };

    /**
     * Request codes used in this class: 1234 for login (shared by loginListener and
     * alexaLinkListener), 1235 for the sleep timer and 1238 for car mode.
     */
    public View.OnClickListener carModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("onCarModeClickListener()");

            Analytics.getInstance().trackEvent("settings", "car mode", null, 0);

            Intent carModeIntent = new Intent(k(), CarModeActivity.class);
            startActivityForResult(carModeIntent, 1238, null);
        }
    };

    public View.OnClickListener sleepTimerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("onSleepTimerClickListener()");

            Analytics.getInstance().trackEvent("settings", "sleep timer", null, 0);

            // The cast requires the object k() returns to be a PlaybackActivity. The sleep timer
            // is started through that activity rather than the fragment, so its result goes to the
            // activity's onActivityResult.
            PlaybackActivity activity = (PlaybackActivity) k();
            activity.startActivityForResult(new Intent(activity, SleepActivity.class), 1235);
        }
    };

    /**
     * Opens the support guide in a SupportGuideFragment. The URL is resolved the same way as
     * premiumEmail: the "all" value is the default, and a value under configScope replaces it when
     * present. For example, all=A and scope=B gives B, while all=A with no scope entry gives A.
     */
    public View.OnClickListener supportGuideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("onSupportGuideClickListener()");

            SupportGuideFragment fragment = new SupportGuideFragment();
            fragment.f0(new Bundle());

            String supportGuideUrl = application.globalConfigFeed.getValue("all", "supportGuideUrl");
            if (application.globalConfigFeed.hasValue(application.configScope, "supportGuideUrl"))
                supportGuideUrl = application.globalConfigFeed.getValue(application.configScope, "supportGuideUrl");
            fragment.url = supportGuideUrl;

            fragment.title = application.getLocalizedString("settings_support_guide");
            showFragment(fragment, true);
        }
    };

    /**
     * Fills the localized feedback template with diagnostic values. '~' in the template marks a
     * line break, and each #NAME# placeholder is replaced. For example, "Version:
     * #APP_VERSION#~Device: #DEVICE#" becomes "Version: 1.2" on one line and "Device:
     * <manufacturer> <model>" on the next. The result is used by feedbackListener,
     * premiumSupportListener and MailtoSpan.
     */
    public static String buildFeedbackBody(SettingsFragment fragment) {
        // Tildes are converted first so that the fallback below, which matches "#APP_VERSION#\n",
        // can find a placeholder that ends a template line.
        String body = fragment.application.getLocalizedString("feedback_email_message").replace('~', '\n');
        try {
            String packageName = fragment.application.getPackageName();
            PackageInfo info = fragment.application.getPackageManager().getPackageInfo(packageName, 0);
            body = body.replace("#APP_VERSION#", info.versionName);
        } catch (Exception e) {
            // When the package info lookup fails, the placeholder is dropped together with its
            // line break so no empty line is left. A placeholder not followed by a line break
            // stays in the text as is.
            body = body.replace("#APP_VERSION#\n", "");
        }
        body = body.replace("#DEVICE#", Build.MANUFACTURER + " " + Build.MODEL);
        // For example, release "14" with SDK level 34 gives "14 (34)".
        body = body.replace("#OS_VERSION#", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");

        // first non-loopback address of any interface
        String ipaddress = null;
        // The labeled break leaves both loops at the first non-loopback address. Whether that
        // address is IPv4 or IPv6 depends on enumeration order. A SocketException leaves ipaddress
        // null, which becomes an empty string below.
        try {
            search:
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddress = inetAddress.getHostAddress();
                        break search;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        body = body.replace("#IP_ADDRESS#", ipaddress == null ? "" : ipaddress);

        body = body.replace("#LAST_STREAM#", OblenoManager.getInstance().getCurrentStreamUrl());

        body = body.replace("#NETWORK#", NetworkUtils.isWifi(fragment.application) ? "WiFi" : "Mobile");

        // Uses the stored account id when the userIdv9 pref exists, and otherwise the device id.
        // onPositiveClick removes userIdv9 on logout, so feedback sent afterwards carries the
        // device id.
        body = body.replace("#LISTENER_ID#", fragment.application.prefs.contains("userIdv9") ? fragment.application.prefs.getString("userIdv9") : String.valueOf(fragment.application.deviceId));

        return body;
    }

    /**
     * Sends a premium-support email with the feedback body. The recipient comes from premiumEmail:
     * the "all" value, replaced by a configScope value when present, and a fixed fallback address
     * when both are absent. MailtoSpan.onClick builds the same email.
     */
    public View.OnClickListener premiumSupportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("onPremiumSupportClickListener()");
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, application.getLocalizedString("settings_premium_subscription"));
            email.putExtra(android.content.Intent.EXTRA_TEXT, buildFeedbackBody(SettingsFragment.this));
            email.setType("message/rfc822");
            String premiumEmail = application.globalConfigFeed.getValue("all", "premiumEmail");
            if (application.globalConfigFeed.hasValue(application.configScope, "premiumEmail"))
                premiumEmail = application.globalConfigFeed.getValue(application.configScope, "premiumEmail");
            if (premiumEmail == null) premiumEmail = "premium-app@radio.example";
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{premiumEmail});
            try {
                // If no app can handle the chooser, ActivityNotFoundException is caught and a
                // localized toast is shown instead.
                startActivity(Intent.createChooser(email, "Send Mail"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(k(), application.getLocalizedString("no_email_app_text"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Starts LoginActivity with fromSettings=true under request code 1234. alexaLinkListener uses
     * the same code, with an added reason text.
     */
    public View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Logger.log("onLoginClickListener()");

            Intent loginIntent = new Intent(k(), LoginActivity.class);
            loginIntent.putExtra("fromSettings", true);
            startActivityForResult(loginIntent, 1234, null);
        }
    };

    /**
     * Asks for confirmation before logging out. The positive button leads to onPositiveClick,
     * which does the actual logout; onNegativeClick does nothing.
     */
    public View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Logger.log("onLogoutClickListener()");

            MessageDialogFragment dlg = new MessageDialogFragment();

            String dlgTitle = application.getLocalizedString("settings_logout_dialog_title");
            String dlgBody = application.getLocalizedString("settings_logout_dialog_message");
            dlg.title = dlgTitle;
            dlg.message = dlgBody;
            dlg.hasNegativeButton = true;
            dlg.theme = 5;
            // The target survives recreation, when the listener assigned below is lost.
            dlg.setTargetFragment(SettingsFragment.this, 0);
            dlg.show(l(), "LogoutCheckDialog");
            dlg.listener = SettingsFragment.this;
        }
    };

    /**
     * Picks the account preferences URL in this order: appPreferencesUrl under ListenUrls.appCode,
     * then one of two "all" keys chosen by package name. A URL that is null or not http-based
     * opens nothing.
     */
    public View.OnClickListener accountPreferencesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String preferencesUrl = null;
            if (application.globalConfigFeed.hasValue(ListenUrls.appCode, "appPreferencesUrl"))
                preferencesUrl = application.globalConfigFeed.getValue(ListenUrls.appCode, "appPreferencesUrl");
            else if (application.getPackageName().equals("com.android.abr"))
                preferencesUrl = application.globalConfigFeed.getValue("all", "absolutePreferencesUrl");
            else
                preferencesUrl = application.globalConfigFeed.getValue("all", "bauerPreferencesUrl");

            // startsWith("http") accepts both http and https URLs. The same check guards the
            // terms, privacy and Nielsen pages.
            if (preferencesUrl != null && preferencesUrl.startsWith("http")) {
                BrowserFragment fragment = BrowserFragment.newInstance();
                fragment.url = preferencesUrl;
                fragment.title = application.getLocalizedString("settings_account_preferences");
                showFragment(fragment, true);
            }
        }
    };

    public View.OnClickListener accountTermsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String termsUrl = application.getTermsUrl();
            if (termsUrl != null && termsUrl.startsWith("http")) {
                BrowserFragment fragment = BrowserFragment.newInstance();
                fragment.url = termsUrl;
                fragment.title = application.getLocalizedString("settings_account_terms");
                showFragment(fragment, true);
            }
        }
    };

    /**
     * linkStatus 0 is the linked state; loadAlexaLinkState shows the linked image and disables the
     * button for it, so clicks are ignored then. A logged-in user goes straight to AlexaManager's
     * link intent. Otherwise LoginActivity is opened with a localized reason for the login.
     */
    public View.OnClickListener alexaLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(AlexaManager.getInstance().linkStatus == 0) return;

            Analytics.getInstance().trackEvent("alexa", "alexa_linked_settings", null, 0);

            if(application.isUserLoggedIn()){
                startActivity(AlexaManager.getInstance().getLinkIntent(m()));
            } else {
                Intent loginIntent = new Intent(k(), LoginActivity.class);
                loginIntent.putExtra("fromSettings", true);
                loginIntent.putExtra("alexaReasonText", application.getLocalizedString("alexa_user_login_reason_message"));
                startActivityForResult(loginIntent, 1234, null);
            }
        }
    };

    public View.OnClickListener accountPrivacyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String privacyUrl = application.getPrivacyUrl();
            if (privacyUrl != null && privacyUrl.startsWith("http")) {
                BrowserFragment fragment = BrowserFragment.newInstance();
                fragment.url = privacyUrl;
                fragment.title = application.getLocalizedString("settings_account_privacy");
                showFragment(fragment, true);
            }
        }
    };

    public PrivacyPreferencesListener privacyPreferencesListener = new PrivacyPreferencesListener();

    public View.OnClickListener nielsenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // optOutUrl is null when there is no SDK object. Only an http URL opens a page.
            AppSdk appSdk = NielsenHelper.getInstance(application).appSdk;
            String optOutUrl = appSdk == null ? null : appSdk.userOptOutURLString();
            if (optOutUrl != null && optOutUrl.startsWith("http")) {
                BrowserFragment fragment = BrowserFragment.newInstance();
                fragment.url = optOutUrl;
                fragment.title = application.getLocalizedString("settings_general_nielsen");
                showFragment(fragment, true);
            }
        }
    };

    public View.OnClickListener rateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            application.rateApp(k());
        }
    };

    /**
     * Sends general feedback. The subject template gets #PLATFORM# set to "Android" and #APP_NAME#
     * set to the app_name resource. The recipient is a fixed default unless the current station
     * exists and has a feedbackEmail attribute.
     */
    public View.OnClickListener feedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, application.getLocalizedString("feedback_email_subject").replace("#PLATFORM#", "Android").replace("#APP_NAME#", SettingsFragment.this.u(R.string.app_name)));
            email.putExtra(android.content.Intent.EXTRA_TEXT, buildFeedbackBody(SettingsFragment.this));
            email.setType("message/rfc822");

            String station = "studio@radio.example";
            StationItem current = application.currentStation;
            if (current != null) {
                String feedbackEmail = current.getAttribute("feedbackEmail");
                if (feedbackEmail != null)
                    station = feedbackEmail;
            }

            email.putExtra(Intent.EXTRA_EMAIL, new String[]{station});
            try {
                startActivity(Intent.createChooser(email, "Send Mail"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(k(), application.getLocalizedString("no_email_app_text"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Both fields are replaced on each updateRegionList call that finds at least one station, and
     * left untouched otherwise.
     */
    public RecyclerView recyclerView;
    public StationSettingsAdapter stationAdapter;

    /**
     * Expects each clicked row's tag to hold its StationItem. Logs and tracks the station id, then
     * asks the host PlaybackActivity to open the region screen for it.
     */
    public View.OnClickListener stationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("onStationButtonListener()");
            StationItem item = (StationItem) v.getTag();
            Logger.log("station: " + item.toString());

            Analytics.getInstance().trackEvent("settings", "region selection", item.getId(), 0);

            ((PlaybackActivity) k()).openRegionActivity(item, true);
        }
    };

    /**
     * Stores the staging flag and tells the user a cold restart is needed before it takes effect.
     * The switch's section is only visible when the config has stagingApiSslUrl under
     * ListenUrls.appCode.
     */
    public CompoundButton.OnCheckedChangeListener stagingListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                application.prefs.putBoolean("staging", true);
            } else {
                application.prefs.putBoolean("staging", false);
            }
            application.prefs.save();
            Toast.makeText(m(), "The app needs a cold restart to update the API...", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Logs the tap as a "settings promo" premium source, then opens the premium page at index 0.
     */
    public View.OnClickListener premiumPromoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("onPremiumListener()");
            Analytics.getInstance().trackEvent("premium_source", "settings promo", null, 1);
            openPremiumPageAt(0);
        }
    };

    /**
     * Fills the premiumSubscriptionUrl template and opens it in a viewer. For example,
     * "...?sku=#SKU#&package=#PACKAGE#" with SKU "monthly" and package "app.example" becomes
     * "...?sku=monthly&package=app.example". If no app can view it, nothing happens.
     */
    public View.OnClickListener premiumSubscriptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("onPremiumSubscriptionListener()");

            try {
                final String THIS_APP = "#PACKAGE#";
                final String SKU = "#SKU#";
                String url = application.globalConfigFeed.getValue("all", "premiumSubscriptionUrl");
                url = url.replace(SKU, RevenueCatManager.getInstance().getPremiumSku());
                url = url.replace(THIS_APP, application.getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tints the three switches by checked state: the thumb uses the primary color when checked and
     * grey_555 otherwise. The track uses a brighter primary color when checked and grey_ccc
     * otherwise. Tint lists are applied only on API 24 (N) and above, so older devices keep the
     * default switch colors.
     */
    public void tintSwitches() {
        Logger.log("tint()");
        SwitchCompat autoPlaySwitch = (SwitchCompat) rootView.findViewById(R.id.swiAutoplay);
        SwitchCompat hqMobileSwitch = (SwitchCompat) this.rootView.findViewById(R.id.swiHqOnMobileData);
        SwitchCompat stagingSwitch = (SwitchCompat) rootView.findViewById(R.id.swiStagingApi);

        // thumb tinting
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{},
        };
        // ColorStateList picks the first matching state set, so the empty set must come last; it
        // is the catch-all for the unchecked state.
        final int[] colors = new int[]{
                application.getPrimaryColor(),
                application.getResources().getColor(R.color.grey_555),
        };
        final ColorStateList thumbColors = new ColorStateList(states, colors);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final int[] trackColors = new int[]{
                    application.getPrimaryColor(),
                    application.getResources().getColor(R.color.grey_ccc),
            };
            float[] hsvPrim = new float[3];
            Color.colorToHSV(trackColors[0], hsvPrim);
            // Raises the HSV value (brightness) by 20%. For example, a primary color with value
            // 0.5 gives a track with value 0.6; hue and saturation stay the same.
            hsvPrim[2] *= 1.2f;
            trackColors[0] = Color.HSVToColor(hsvPrim);

            final ColorStateList trackTintList = new ColorStateList(states, trackColors);

            autoPlaySwitch.setThumbTintList(thumbColors);
            hqMobileSwitch.setThumbTintList(thumbColors);
            stagingSwitch.setThumbTintList(thumbColors);

            autoPlaySwitch.setTrackTintList(trackTintList);
            // MULTIPLY mode blends the tint with the track drawable's own pixels instead of
            // painting over them.
            autoPlaySwitch.setTrackTintMode(PorterDuff.Mode.MULTIPLY);
            hqMobileSwitch.setTrackTintList(trackTintList);
            hqMobileSwitch.setTrackTintMode(PorterDuff.Mode.MULTIPLY);
            stagingSwitch.setTrackTintList(trackTintList);
            stagingSwitch.setTrackTintMode(PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Shows or hides the account and privacy controls, and returns early while application is
     * null. The account title hides only when login is not allowed and neither the terms URL nor
     * the privacy URL is http-based. Login, logout, preferences and the HQ switch depend on
     * whether login is allowed and whether a user is logged in. The Sourcepoint button appears
     * only when SourcepointManager is enabled.
     */
    public void updateAccountSection() {
        if (application == null) return;

        boolean hasTermsUrl = application.getTermsUrl() != null && application.getTermsUrl().startsWith("http");
        boolean hasPrivacyUrl = application.getPrivacyUrl() != null && application.getPrivacyUrl().startsWith("http");

        TextView accountTitle = (TextView) rootView.findViewById(R.id.txtAccountTitle);

        if (!application.isLoginAllowed() && !hasPrivacyUrl && !hasTermsUrl) {
            accountTitle.setVisibility(View.GONE);
        } else {
            accountTitle.setText(application.getLocalizedString("settings_account"));
            accountTitle.setVisibility(View.VISIBLE);
        }

        Button loginButton = (Button) rootView.findViewById(R.id.btnAccountLogin);
        Button logoutButton = (Button) rootView.findViewById(R.id.btnAccountLogout);
        Button preferencesButton = (Button) rootView.findViewById(R.id.btnAccountPreferences);
        Button privacyButton = (Button) rootView.findViewById(R.id.btnAccountPrivacy);
        Button termsButton = (Button) rootView.findViewById(R.id.btnAccountTerms);
        Button ppManagerButton = (Button) rootView.findViewById(R.id.btnAccountPrivacyPreferences);
        // This is the same HQ-on-mobile-data switch that onCreateView set up. Because onResume
        // runs this method after onCreateView, the visibility set here (by isUserLoggedIn) is the
        // one that stays.
        AimSwitch aimSwitch = (AimSwitch) rootView.findViewById(R.id.swiHqOnMobileData);

        // If a user is logged in, the account buttons still appear even when login is no longer
        // allowed, so that they can log out.
        if (!application.isLoginAllowed() && !application.isUserLoggedIn()) {
            loginButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            preferencesButton.setVisibility(View.GONE);
            aimSwitch.setVisibility(View.GONE);
        } else {
            loginButton.setText(application.getLocalizedString("settings_account_login"));
            loginButton.setOnClickListener(loginListener);
            logoutButton.setText(application.getLocalizedString("settings_account_logout"));
            logoutButton.setOnClickListener(logoutListener);
            preferencesButton.setText(application.getLocalizedString("settings_account_preferences"));
            preferencesButton.setOnClickListener(accountPreferencesListener);

            if (application.isUserLoggedIn()) {
                loginButton.setVisibility(View.GONE);
                logoutButton.setVisibility(View.VISIBLE);
                preferencesButton.setVisibility(View.VISIBLE);
                aimSwitch.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.GONE);
                preferencesButton.setVisibility(View.GONE);
                aimSwitch.setVisibility(View.GONE);
            }
        }

        TextView privacyTitle = (TextView) rootView.findViewById(R.id.txtPrivacyTitle);
        privacyTitle.setText(application.getLocalizedString("settings_privacy"));

        if (hasPrivacyUrl) {
            privacyButton.setText(application.getLocalizedString("settings_account_privacy"));
            privacyButton.setOnClickListener(accountPrivacyListener);
            privacyButton.setVisibility(View.VISIBLE);
        } else {
            privacyButton.setVisibility(View.GONE);
        }

        if (hasTermsUrl) {
            termsButton.setText(application.getLocalizedString("settings_account_terms"));
            termsButton.setOnClickListener(accountTermsListener);
            termsButton.setVisibility(View.VISIBLE);
        } else {
            termsButton.setVisibility(View.GONE);
        }

        if (SourcepointManager.getInstance().isEnabled()){
            ppManagerButton.setText(application.getLocalizedString("settings_account_privacy_preferences"));
            ppManagerButton.setVisibility(View.VISIBLE);
            ppManagerButton.setOnClickListener(privacyPreferencesListener);
        } else {
            ppManagerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the Alexa link button inside a Runnable posted to the button, so the work runs on
     * the UI thread after the current pass. Both onCreateView and onResume call it. The feature is
     * on only when alexaAccountLinkingEnabled under configScope is exactly "true"; otherwise the
     * button is hidden.
     */
    public void loadAlexaLinkState(){
        final Button linkButton = (Button) rootView.findViewById(R.id.btnAmazonAccountLink);

        linkButton.post(new Runnable() {
            @Override
            public void run() {
                final ImageView linkedImage = (ImageView) rootView.findViewById(R.id.imgAmazonLinked);

                if(application.globalConfigFeed.getValue(application.configScope, "alexaAccountLinkingEnabled") != null
                        && application.globalConfigFeed.getValue(application.configScope, "alexaAccountLinkingEnabled").equals("true")) {
                    linkButton.setOnClickListener(alexaLinkListener);

                    // When linked, the image is shown and the button is disabled. When not linked,
                    // the image is made INVISIBLE, keeping its space, and the button is enabled.
                    if (AlexaManager.getInstance().linkStatus == 0) {
                        linkedImage.setVisibility(View.VISIBLE);
                        linkButton.setText(application.getLocalizedString("settings_button_account_alexa_is_linked"));
                        rootView.findViewById(R.id.btnAmazonAccountLink).setEnabled(false);
                    } else {

                        linkedImage.setVisibility(View.INVISIBLE);
                        linkButton.setText(application.getLocalizedString("settings_button_account_alexa_link"));
                        rootView.findViewById(R.id.btnAmazonAccountLink).setEnabled(true);
                    }

                } else {
                    linkButton.setVisibility(View.GONE);
                }
            }
        });
    }

	/**
	 * Inflates the layout, then fills labels and wires the listener fields. Any exception during
	 * setup is caught, and the view is still returned with whatever was set before the failure.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings, container, false);
        try {
            // header
            TextView txtHedaer = (TextView) rootView.findViewById(R.id.txtHeader);
            txtHedaer.setText(application.getLocalizedString("settings_settings_title"));
            // device options
            TextView txtDeviceOptionsTitle = (TextView) rootView.findViewById(R.id.txtDeviceOptionsTitle);
            txtDeviceOptionsTitle.setText(application.getLocalizedString("settings_device_options_title"));
            Button btnCarMode = (Button) rootView.findViewById(R.id.btnCarMode);
            btnCarMode.setText(application.getLocalizedString("settings_car_mode"));
            btnCarMode.setOnClickListener(carModeListener);
            Button btnSleepTimer = (Button) rootView.findViewById(R.id.btnSleepTimer);
            btnSleepTimer.setText(application.getLocalizedString("settings_sleep_timer"));
            btnSleepTimer.setOnClickListener(sleepTimerListener);
            // audio
            TextView txtAudioTitle = (TextView) rootView.findViewById(R.id.txtAudioTitle);
            txtAudioTitle.setText(application.getLocalizedString("settings_audio_title"));
            SwitchCompat swiAutoPlay = (SwitchCompat) rootView.findViewById(R.id.swiAutoplay);
            swiAutoPlay.setText(application.getLocalizedString("settings_audio_auto_play"));
            application.prefs.getInt("autoplay");

            // A stored 2 unchecks the switch; 0 or any other value checks it. The listener is
            // attached only after setChecked, so restoring the value does not write the pref back
            // or send a tracking event.
            swiAutoPlay.setChecked(application.prefs.getInt("autoplay") != 2);
            swiAutoPlay.setOnCheckedChangeListener(autoPlayListener);
            final SwitchCompat hqMobileSwitch = (SwitchCompat) this.rootView.findViewById(R.id.swiHqOnMobileData);
            hqMobileSwitch.setText(application.getLocalizedString("settings_audio_hq_on_mobile"));
            // As with autoplay, the listener is attached after setChecked, so restoring the
            // stored value does not run hqListener.
            hqMobileSwitch.setChecked(application.prefs.getBoolean("hqOnMobileData"));
            hqMobileSwitch.setOnCheckedChangeListener(hqListener);
            // This first visibility is based on initFeed. updateAccountSection sets it again on
            // each onResume.
            hqMobileSwitch.setVisibility(application.initFeed.isUserLoggedIn() ? View.VISIBLE : View.GONE);
            // region
            TextView txtRegionTitle = (TextView) rootView.findViewById(R.id.txtRegionTitle);
            txtRegionTitle.setText(application.getLocalizedString("settings_region_title"));
            TextView txtRegionInfo = (TextView) rootView.findViewById(R.id.txtRegionInfo);
            txtRegionInfo.setText(application.getLocalizedString("settings_region_info"));
            // premium
            Button btnPremiumSupport = (Button) rootView.findViewById(R.id.btnPremiumSupport);
            btnPremiumSupport.setText(application.getLocalizedString("settings_premium_support"));
            btnPremiumSupport.setOnClickListener(premiumSupportListener);
            // general
            Button btnSupportGuide = (Button) rootView.findViewById(R.id.btnSupportGuide);
            btnSupportGuide.setText(application.getLocalizedString("settings_support_guide"));
            btnSupportGuide.setOnClickListener(supportGuideListener);
            Button btnRate = (Button) rootView.findViewById(R.id.btnGeneralRate);
            btnRate.setText(application.getLocalizedString("settings_general_rate"));
            btnRate.setOnClickListener(rateListener);
            Button btnFeedback = (Button) rootView.findViewById(R.id.btnGeneralFeedback);
            btnFeedback.setText(application.getLocalizedString("settings_general_feedback"));
            btnFeedback.setOnClickListener(feedbackListener);
            Button btnNielsen = (Button) rootView.findViewById(R.id.btnGeneralNielsen);

            // When Nielsen is disabled the button is only hidden; it gets no listener.
            if(application.isNielsenEnabled()){
                btnNielsen.setText(application.getLocalizedString("settings_general_nielsen"));
                btnNielsen.setOnClickListener(nielsenListener);
            } else {
                btnNielsen.setVisibility(View.GONE);
            }

            TextView txtVersionPrefix = (TextView) rootView.findViewById(R.id.txtGeneralVersion);
            txtVersionPrefix.setText(application.getLocalizedString("settings_general_version"));
            TextView txtVersionInfo = (TextView) rootView.findViewById(R.id.txtGeneralVersionNo);
            txtVersionInfo.setText("v" + NetworkUtils.getAppVersion(m(), getClass()));

            SwitchCompat swiStagingApi = (SwitchCompat) rootView.findViewById(R.id.swiStagingApi);
            // As with the other switches, the stored value is restored before stagingListener is
            // attached, so restoring it does not show the restart toast.
            swiStagingApi.setChecked(application.prefs.getBoolean("staging"));
            swiStagingApi.setOnCheckedChangeListener(stagingListener);
            rootView.findViewById(R.id.lytDevelopment).setVisibility(application.globalConfigFeed.hasValue(ListenUrls.appCode, "stagingApiSslUrl") ? View.VISIBLE : View.GONE);

            // getDeviceInfo catches its own failures, so this line always gets some text.
            final TextView txtDeviceInfo = (TextView) rootView.findViewById(R.id.txtDeviceInfo);
            String deviceInfo = getDeviceInfo();
            txtDeviceInfo.setText(deviceInfo);

            // Registers for Alexa callbacks. The static instance below is set even if setup above
            // threw, and is cleared again in onDestroyView().
            AlexaManager.getInstance().settingsListener = this;
            loadAlexaLinkState();

        } catch (Exception e) {
        }
        instance = this;
        return rootView;
    }

    /**
     * Puts the premium block in one of three states. If premium is disabled, the whole layout is
     * gone. If the user is premium, support is shown, the promo is hidden, and either the manage
     * button or a text prompt appears. If the user is not premium, only the promo button is shown.
     * Runs from onResume and, via update(), whenever the premium status feed reports.
     */
    public void updatePremiumSection() {
        if (application == null) return;

        FrameLayout premiumLayout = (FrameLayout) this.rootView.findViewById(R.id.lytPremium);

        application.isPremiumEnabled();
        application.isUserPremium();
        application.isUserLoggedIn();

        if(application.isPremiumEnabled()){
            premiumLayout.setVisibility(View.VISIBLE);

            RelativeLayout premiumButton = (RelativeLayout)premiumLayout.findViewById(R.id.btnPremium);
            Button manageButton = (Button)premiumLayout.findViewById(R.id.btnPremiumSubscription);
            Button premiumSupportButton = (Button) rootView.findViewById(R.id.btnPremiumSupport);
            TextView managePrompt = (TextView)premiumLayout.findViewById(R.id.txtPremiumSubscriptionOther);

            if(application.isUserPremium()){
                // don't show normal premium button
                premiumSupportButton.setVisibility(View.VISIBLE);
                premiumButton.setVisibility(View.GONE);

                PremiumStatusItem userPremiumStatus = application.initFeed.getUserPremiumStatus();
                // The manage button shows only for a Play Store subscription: either the status
                // says the payment source is "android", or RevenueCat reports a Play Store
                // purchase. For example, source "web" with no RevenueCat purchase shows the
                // prompt; a null status with a RevenueCat purchase shows the button.
                boolean noPlayStorePayment = userPremiumStatus == null || (userPremiumStatus.paymentSource == null || !userPremiumStatus.paymentSource.equals("android"));
                if(noPlayStorePayment && !RevenueCatManager.getInstance().isPlayStorePurchase()) {
                    manageButton.setVisibility(View.GONE);
                    managePrompt.setVisibility(View.VISIBLE);
                    managePrompt.setText(Html.fromHtml(application.getLocalizedString("settings_premium_subscription_other")));
                    // LinkMovementMethod makes the ClickableSpans in this TextView receive taps.
                    managePrompt.setMovementMethod(LinkMovementMethod.getInstance());

                    // Rebuilds the prompt text so each URLSpan from the HTML becomes a MailtoSpan
                    // over the same character range. clearSpans removes every span from the copy,
                    // so any other HTML styling is dropped as well. If the text is not Spannable,
                    // the original spans are kept.
                    CharSequence text = managePrompt.getText();
                    if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) managePrompt.getText();
                        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        style.clearSpans();
                        for (URLSpan url : urls) {
                            MailtoSpan myURLSpan = new MailtoSpan(url.getURL());
                            style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        managePrompt.setText(style);
                    }
                } else {
                    manageButton.setVisibility(View.VISIBLE);
                    manageButton.setText(application.getLocalizedString("settings_premium_subscription"));
                    manageButton.setOnClickListener(premiumSubscriptionListener);

                    managePrompt.setVisibility(View.GONE);
                }
            } else {
                // show normal premium button
                premiumSupportButton.setVisibility(View.GONE);
                premiumButton.setVisibility(View.VISIBLE);

                TextView line1 = (TextView) premiumButton.findViewById(R.id.txtPremiumLine1);
                TextView line2 = (TextView) premiumButton.findViewById(R.id.txtPremiumLine2);

                line1.setText(application.getLocalizedString("settings_premium_info1"));
                line2.setText(application.getLocalizedString("settings_premium_info2"));

                premiumButton.setOnClickListener(premiumPromoListener);
                // hide other buttons
                manageButton.setVisibility(View.GONE);
                managePrompt.setVisibility(View.GONE);
            }

        } else {
            premiumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inner (non-static) span so it can use the fragment's application. It reacts only to
     * "mailto:" links. The address in the link is not used: the email goes to the configured
     * premiumEmail with the feedback body. Links with any other scheme do nothing.
     */
    public class MailtoSpan extends ClickableSpan {

        public String url;

        public MailtoSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (this.url.startsWith("mailto:")) {
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, application.getLocalizedString("settings_premium_subscription"));
                email.putExtra(android.content.Intent.EXTRA_TEXT, buildFeedbackBody(SettingsFragment.this));
                email.setType("message/rfc822");
                String premiumEmail = application.globalConfigFeed.getValue("all", "premiumEmail");
                if (application.globalConfigFeed.hasValue(application.configScope, "premiumEmail"))
                    premiumEmail = application.globalConfigFeed.getValue(application.configScope, "premiumEmail");
                if (premiumEmail == null) premiumEmail = "premium-app@radio.example";
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{premiumEmail});
                try {
                    startActivity(Intent.createChooser(email, "Send Mail"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(k(), application.getLocalizedString("no_email_app_text"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the region list from every entry in the location settings prefs, or from nothing when
     * that store has no context. Each key is looked up as a split in initFeed to find its root
     * station. Each entry is removed from the map after it has been examined. The section is shown
     * only if at least one station was added.
     */
    public void updateRegionList(){
        boolean foundSome = false;

        ArrayList<StationItem> favList = new ArrayList<>();
        LocalPrefsStore locationSettings = application.locationSettings;
        Map<String, ?> regionStations = locationSettings.context == null ? null : locationSettings.sharedPreferences.getAll();

        if(regionStations != null && !regionStations.isEmpty()) {
            boolean isUnity = application.isUnityApp();
            String defaultDeepLinkStation = application.globalConfigFeed.getValue(ListenUrls.appCode, "deepLinkDefaultStation");
            for (Iterator<? extends Map.Entry<String, ?>> it = regionStations.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, ?> entry = it.next();
                Logger.log("LOC regionStationCode: " + entry.getKey() + ", " + entry.getValue());
                // add if station is found (in unity stations are the root station for the given 'split')

                StationItem regionStationItem = application.initFeed.getRootStationForSplit(entry.getKey());

                if(regionStationItem != null){
                    // In unity apps, an entry whose value matches deepLinkDefaultStation (ignoring
                    // case) is left out. For example, entries north="s1" and south="def" with
                    // default "DEF" list only the north station. Values are cast to String here.
                    boolean isDefaultStation = isUnity && defaultDeepLinkStation.equalsIgnoreCase((String)entry.getValue());
                    if(!isDefaultStation){
                        favList.add(regionStationItem);
                        foundSome = true;
                    }
                }

                it.remove();
            }
        }

        // foundSome becomes true only when an item is added, so both conditions agree; together
        // they only mean the list is not empty.
        if (foundSome && favList.size() > 0) {

            rootView.findViewById(R.id.lytRegion).setVisibility(View.VISIBLE);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);

            // A new adapter is created on each call, so the RecyclerView always shows the latest
            // scan.
            stationAdapter = new StationSettingsAdapter(favList);
            stationAdapter.clickListener = stationListener;
            LinearLayoutManager layoutManager = new LinearLayoutManager(m());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(stationAdapter);

        } else {
            rootView.findViewById(R.id.lytRegion).setVisibility(View.GONE);
        }
    }


    /**
     * Clears the static instance. The Alexa listener is cleared only if it still points here, so a
     * newer fragment that registered since keeps its registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
        if (AlexaManager.getInstance().settingsListener == this)
            AlexaManager.getInstance().settingsListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the startPremiumStatusFeed registration made in onResume().
        try {
            if(this.application != null && this.application.initFeed != null)
                this.application.initFeed.premiumStatusFeed.deleteObserver(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Refreshes all dynamic sections in a fixed order: tint first, then register for premium
     * status, then premium, account, region and Alexa. An exception stops the remaining steps
     * without notice.
     */
    @Override
    public void onResume() {
        super.onResume();

        // When the fragment is not visible to the user, nothing is refreshed or registered.
        // onPause's deleteObserver is then a no-op, since java.util.Observable ignores observers
        // that are not registered.
        if (!getUserVisibleHint()) return;

        try {
            tintSwitches();
            if(this.application != null && this.application.initFeed != null)
                this.application.initFeed.startPremiumStatusFeed(this);
            updatePremiumSection();
            updateAccountSection();
            updateRegionList();
            loadAlexaLinkState();
        } catch (Exception e) {
        }
    }

    /**
     * Carries out the confirmed logout. It marks Alexa as unlinked (linkStatus 1) and shows a
     * loading dialog on the MainActivity host. It then restarts the logout and init feeds with
     * MainActivity as observer, and drops the stored account id and Alexa token. Finally it stops
     * the subscription, bookmark and listening feeds and logs out of RevenueCat. The cast requires
     * the object k() returns to be a MainActivity.
     */
    @Override
    public void onPositiveClick(MessageDialogFragment dialog) {

        AlexaManager.getInstance().linkStatus = 1;

        MainActivity mainActivity = (MainActivity) k();
        Logger.log("logout()");
        mainActivity.contentFragment = new ContentFragment();
        mainActivity.contentFragment.message = application.getLocalizedString("settings_logging_out");
        mainActivity.contentFragment.show(mainActivity.getSupportFragmentManager(), "LoadingDialog");
        String userId = application.getAccountUserId();
        Logger.log("Logout URL: " + ListenUrls.apiBaseUrl + "logout/" + ListenUrls.serviceCode + "/" + ListenUrls.platformCode + "/" + userId);
        String logoutUrl = ListenUrls.apiBaseUrl + "logout/" + ListenUrls.serviceCode + "/" + ListenUrls.platformCode + "/" + userId;
        String initUrl = ListenUrls.getInitUrl(null, "-1");

        // Each feed is stopped before it is reconfigured and started only after its URL is set.
        // Both report to the activity.
        application.logoutFeed.stopFeed();
        application.logoutFeed.addObserver(mainActivity);
        application.logoutFeed.setUpdateInterval(-1);
        application.logoutFeed.setMaxLoadErrors(0);
        application.logoutFeed.setUrl(logoutUrl);
        application.logoutFeed.startFeed();

        application.initFeed.stopFeed();
        application.initFeed.addObserver(mainActivity);
        application.initFeed.setUpdateInterval(-1);
        application.initFeed.setMaxLoadErrors(1);
        application.initFeed.clearPostData();
        application.initFeed.setUrl(initUrl);
        application.initFeed.startFeed();

        // With userIdv9 gone, buildFeedbackBody falls back to the device id.
        application.prefs.remove("userIdv9");
        application.prefs.save();
        SubscriptionsManager.getInstance().stopSubscriptionsFeed();
        BookmarkManager.getInstance().stopSubscriptionsFeed();
        ListeningManager.getInstance().stopSubscriptionsFeed();
        RevenueCatManager.getInstance().logout();
        application.prefs.remove("alexa_refresh_token");
        application.prefs.save();

        // Resets the Alexa row by hand to the same unlinked look that loadAlexaLinkState would
        // produce, since that method is not called here.
        rootView.findViewById(R.id.imgAmazonLinked).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.btnAmazonAccountLink).setEnabled(true);
        ((Button) rootView.findViewById(R.id.btnAmazonAccountLink)).setText(application.getLocalizedString("settings_button_account_alexa_link"));
    }

    @Override
    public void onNegativeClick(MessageDialogFragment dialog) {
    }

    /**
     * Reports the manufacturer, model and screen size in pixels and in dp. The dp values are
     * truncated to whole numbers: for example, 1080x2400 px at density 2.75 gives 392x872 dp.
     * Catching Error as well as Exception means any failure returns the placeholder text.
     */
    public String getDeviceInfo(){
        try{
            String dev = Build.MANUFACTURER + " " + Build.MODEL;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            float density = displayMetrics.density;
            float dpHeight = height / density;
            float dpWidth = width / density;

            return "Device:\n" + dev + "\n" + width + "x" + height + "px (" + (int)dpWidth + "x" + (int)dpHeight + "dp)";
        } catch (Exception | Error e){
            return "Device: ???";
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to premiumStatusFeed. The observer removes itself on the first notification,
        // so each onResume() start gives at most one refresh.
        if(observable == application.initFeed.premiumStatusFeed) {
            application.initFeed.premiumStatusFeed.deleteObserver(this);
            try {
                application.initFeed.premiumStatusFeed.getPremiumStatusItem().toString();
            } catch (Exception ex) {
                ex.getMessage();
                ex.printStackTrace();
            }
            // The notification may arrive off the UI thread, so the view update is posted to it.
            // If k() returns null, the refresh is skipped.
            if (k() != null) {
                k().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePremiumSection();
                    }
                });
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null while no view exists.
     */
    public static SettingsFragment instance;

    /**
     * Shows or hides the Alexa progress spinner and linked image, and does nothing once the view
     * is gone. Unlike loadAlexaLinkState, it hides the linked image with GONE, so the image gives
     * up its space.
     */
    public void setAmazonLinkState(boolean showLoading, boolean isLinked){
        if(rootView == null) return;

        if(showLoading){
            rootView.findViewById(R.id.prgAmazonLoading).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.prgAmazonLoading).setVisibility(View.GONE);
        }

        if(isLinked){
            rootView.findViewById(R.id.imgAmazonLinked).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.imgAmazonLinked).setVisibility(View.GONE);
        }
    }
}

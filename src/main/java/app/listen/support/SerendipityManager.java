/*
 * Connects the app to the Serendipity SDK: it reports listening events and subscription status,
 * starts the messaging-token request, and turns the SDK's ad metadata into a query parameter. A
 * consent string sets the enabled flag, which gates the metadata and consumption reports, so
 * applyConsentSetting must receive "true" before sendConsumption or sendSubscriptionMetadata do
 * anything. The ad-metadata methods ignore that flag; buildQueryParam checks consent separately
 * through SourcepointManager. Each SDK call builds a new Serendipity object from the stored
 * application context.
 */
package app.listen.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.SourcepointManager;
import com.bauermedia.key103.R;
import com.covatic.serendipity.api.Serendipity;
import com.covatic.serendipity.api.SerendipityListener;
import com.covatic.serendipity.api.consumption.Consumption;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class SerendipityManager {
    public static SerendipityManager instance = null;

    /**
     * The first call creates the instance and fills app and context from the application object;
     * every later call returns that same object. The other methods use app and context, so
     * getInstance is what makes them usable.
     */
    public static SerendipityManager getInstance() {
        if (instance == null) {
            instance = new SerendipityManager();
            instance.app = ListenMainApplication.getInstance();
            instance.context = instance.app.getApplicationContext();
        }

        return instance;
    }

    public Context context;
    public ListenMainApplication app;

    /**
     * Starts false, so no report is sent until applyConsentSetting receives a "true" string.
     */
    public boolean enabled = false;

    /**
     * Maps the account to a label: not logged in gives "unknown", logged in without premium gives
     * "registered", and premium gives "premium-trial" or "premium". Any exception while reading
     * the trial flag, such as a missing premium status item, is printed and the user counts as
     * non-trial "premium".
     */
    public final String getSubscriptionStatus() {
        String subsStatus = "unknown";

        app.isUserLoggedIn();
        if (app.isUserLoggedIn()) {
            app.isUserPremium();
            if (app.isUserPremium()) {
                boolean isTrial = false;
                try {
                    Objects.toString(app.initFeed.premiumStatusFeed.getPremiumStatusItem());
                    app.initFeed.premiumStatusFeed.getPremiumStatusItem().isTrial();
                    isTrial = app.initFeed.premiumStatusFeed.getPremiumStatusItem().isTrial();
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }

                if (isTrial) {
                    subsStatus = "premium-trial";
                } else {
                    subsStatus = "premium";
                }
            } else {
                subsStatus = "registered";
            }
        }
        return subsStatus;
    }

    public final void sendSubscriptionMetadata() {
        if (enabled) {
            JSONObject json = new JSONObject();
            try {
                String subsStatus = getSubscriptionStatus();

                // If put fails, the object stays empty and is still passed to updateMetadata
                // below.
                json.put("subscription", subsStatus);
                json.toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Serendipity serendipity = new Serendipity(context);
            serendipity.updateMetadata(json);
        }
    }

    public final void sendConsumption(Consumption.Action action, String type, String id, String title, int position, int duration) {
        if (enabled) {

            action.toString();

            // The Date is the current instant; the calendar's zone and locale do not change it.
            Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            cal.setTimeInMillis(System.currentTimeMillis());
            // Every report is marked as streamed delivery, whatever the type or action.
            Consumption.Delivery delivery = Consumption.Delivery.STREAMED;
            Date date = cal.getTime();

            // Set metadata

            JSONObject metadata = new JSONObject();

            try {
                metadata.put("content_title", title);
                metadata.put("content_id", id);
                metadata.put("content_type", type);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Create consumption


            Consumption consumption = new Consumption(id, action, delivery, date, position, duration, metadata);
            consumption.toString();

            SerendipityListener serendipityListener = new SerendipityListenerImpl();

            Serendipity serendipity = new Serendipity(context);
            serendipity.notifyConsumption(consumption, serendipityListener);
        }
    }

    public final void applyConsentSetting(String str) {
        // Only a case-insensitive "true" enables reporting; null or any other text disables it,
        // and disabling does no further work.
        boolean enabled = str != null && str.equalsIgnoreCase("true");
        this.enabled = enabled;

        if (enabled) {
            NotificationChannel channel;
            // Notification channels exist only from API 26, so older devices skip this step.
            // Creating a channel whose id already exists leaves it in place, so repeated consents
            // do not create duplicates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = new NotificationChannel(
                        app.getString(R.string.serendipity_channel_id),
                        app.getString(R.string.serendipity_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT
                );

                NotificationManager manager = app.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(channel);
            }

            // The flag is set only by TokenSyncCallback after a non-null token is handed to the
            // SDK, so a failed or empty fetch is retried on the next enabling consent.
            if (!app.settings.getBoolean("settings_token_sent")) {

                // Token request: the messaging instance hands the current token to the callback.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenSyncCallback(this));
            }

            // Runs after enabled is set to true, so the subscription status is sent at once on
            // consent.
            sendSubscriptionMetadata();
        }
    }

    /**
     * Writes IABTCF_PolicyVersion = 2 to the default shared preferences around the getAdMeta call,
     * then writes back the earlier value. If the key was absent, the fallback 4 is written back.
     * apply updates the in-memory preferences immediately, so the SDK reads 2. The read, the two
     * writes and the SDK call must stay in this order.
     */
    public final Map<String, String> getAdMeta2() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        final int activeCmp = prefs.getInt("IABTCF_PolicyVersion", 4);
        prefs.edit().putInt("IABTCF_PolicyVersion", 2).apply();
        Serendipity serendipity = new Serendipity(context);
        Map<String, String> adMetaData = serendipity.getAdMeta();
        prefs.edit().putInt("IABTCF_PolicyVersion", activeCmp).apply();

        return adMetaData;
    }

    /**
     * Keeps only keys that parse as int and ignores the values; for example keys "123" and "abc"
     * give ["123"].
     */
    public final ArrayList<String> getNumericAdKeys() {
        ArrayList<String> numericKeys = new ArrayList<>();

        Set<String> allKeys = getAdMeta2().keySet();
        for (String key : allKeys) {
            try {
                Integer.parseInt(key);
                numericKeys.add(key);
            } catch (NumberFormatException e) {
                // Do nothing ...
            }
        }

        return numericKeys;
    }


    /**
     * Returns an empty string unless consent is given and the ad metadata has at least one numeric
     * key; otherwise it returns a parameter starting with "&", ready to append to an existing
     * query.
     */
    public final String buildQueryParam() {
        StringBuilder result = new StringBuilder();

        boolean isCovaticConsentGiven = SourcepointManager.getInstance().hasCovaticConsent();

        Map<String, String> adMeta = getAdMeta2();

        if (isCovaticConsentGiven && !adMeta.isEmpty()) {
            ArrayList<Integer> adMetaInt = new ArrayList<>();
            Set<String> allKeys = adMeta.keySet();
            for (String key : allKeys) {
                try {
                    Integer value = Integer.parseInt(key);
                    adMetaInt.add(value);
                } catch (NumberFormatException e) {
                    // Do nothing ...
                }
            }

            Integer[] adMetaArr = adMetaInt.toArray(new Integer[0]);
            String adMetaStr = null;

            switch (adMetaArr.length) {
                case 0:
                    adMetaStr = null;
                    break;
                // One key is sent bare, e.g. 123 gives "&aw_0_1st.octave_covatic=123".
                case 1:
                    adMetaStr = Uri.encode(String.valueOf(adMetaArr[0]));
                    break;
                // Several keys go through Arrays.toString and then percent-encoding, e.g. [12, 34]
                // becomes %5B12%2C%2034%5D. Key order follows the map's iteration order.
                default:
                    adMetaStr = Uri.encode(Arrays.toString(adMetaArr));
                    break;
            }

            if (adMetaStr != null && adMetaStr.length() > 0) {
                result.append("&");
                result.append("aw_0_1st.octave_covatic");
                result.append('=');
                result.append(adMetaStr);
            }
        }

        return result.toString();
    }


}

/*
 * Stand-in for Sourcepoint's GDPR consent library (com.sourcepoint.gdpr_cmplibrary, not served by
 * the registry), with only the members SourcepointManager calls. Its consent message and privacy
 * choices are plain views listing the property's partners (VENDORS); the choices are stored in the
 * default shared preferences, per property, as the library keeps them on the device.
 */
package com.sourcepoint.gdpr_cmplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Shows the consent message or the privacy choices and tells the app the user's consent. */
public class GDPRConsentLib {

    /** The partners the property's message asks consent for: vendor id and name. */
    public static final Map<String, String> VENDORS = new LinkedHashMap<>();

    static {
        VENDORS.put("covatic", "Covatic (audience data)");
        VENDORS.put("nielsen", "Nielsen (listening measurement)");
    }

    private static final String KEY = "sp.gdpr.acceptedVendors.";

    /** Told when a message or the choices are ready to be shown. */
    public interface OnConsentUIReadyCallback {
        void run(View view);
    }

    /** Told when the user is done with a shown message or the choices. */
    public interface OnConsentUIFinishedCallback {
        void run(View view);
    }

    /** Told the user's consent, stored or just given. */
    public interface OnConsentReadyCallback {
        void run(GDPRUserConsent consent);
    }

    public static Builder newBuilder(String propertyName, Activity activity) {
        return new Builder(propertyName, activity);
    }

    /** The consent stored on this device for the property; no vendor accepted when none is. */
    public static GDPRUserConsent getUserConsent(Context context, String propertyName) {
        Set<String> stored = prefs(context).getStringSet(KEY + propertyName, Collections.emptySet());
        return new GDPRUserConsent(new ArrayList<>(stored));
    }

    public static final class Builder {
        private final String propertyName;
        private final Activity activity;
        private OnConsentUIReadyCallback uiReady;
        private OnConsentUIFinishedCallback uiFinished;
        private OnConsentReadyCallback consentReady;

        Builder(String propertyName, Activity activity) {
            this.propertyName = propertyName;
            this.activity = activity;
        }

        public Builder setOnConsentUIReady(OnConsentUIReadyCallback callback) {
            uiReady = callback;
            return this;
        }

        public Builder setOnConsentUIFinished(OnConsentUIFinishedCallback callback) {
            uiFinished = callback;
            return this;
        }

        public Builder setOnConsentReady(OnConsentReadyCallback callback) {
            consentReady = callback;
            return this;
        }

        public GDPRConsentLib build() {
            return new GDPRConsentLib(this);
        }
    }

    private final Builder b;
    private final Handler main = new Handler(Looper.getMainLooper());

    private GDPRConsentLib(Builder builder) {
        b = builder;
    }

    /** Shows the consent message when no choices are stored; otherwise tells the stored consent. */
    public void run() {
        main.post(() -> {
            if (prefs(b.activity).contains(KEY + b.propertyName)) {
                b.consentReady.run(getUserConsent(b.activity, b.propertyName));
                return;
            }
            LinearLayout message = panel("Your privacy", "We and our partners ("
                    + String.join(", ", VENDORS.values()) + ") use your data to measure listening and"
                    + " tailor what you hear. You can change your choices at any time in the settings.");
            message.addView(button("Accept all", v -> finish(message, VENDORS.keySet())));
            message.addView(button("Reject all", v -> finish(message, Collections.emptySet())));
            message.addView(button("Options", v -> {
                b.uiFinished.run(message);
                showPm();
            }));
            b.uiReady.run(message);
        });
    }

    /** Shows the privacy choices, one switch per partner, as stored. */
    public void showPm() {
        main.post(() -> {
            List<String> accepted = getUserConsent(b.activity, b.propertyName).acceptedVendors;
            LinearLayout choices = panel("Privacy choices", "Choose the partners that may use your data.");
            Map<String, CheckBox> boxes = new LinkedHashMap<>();
            for (Map.Entry<String, String> vendor : VENDORS.entrySet()) {
                CheckBox box = new CheckBox(b.activity);
                box.setText(vendor.getValue());
                box.setChecked(accepted.contains(vendor.getKey()));
                choices.addView(box);
                boxes.put(vendor.getKey(), box);
            }
            choices.addView(button("Save & exit", v -> {
                Set<String> chosen = new HashSet<>();
                boxes.forEach((id, box) -> {
                    if (box.isChecked()) {
                        chosen.add(id);
                    }
                });
                finish(choices, chosen);
            }));
            b.uiReady.run(choices);
        });
    }

    private void finish(View view, Set<String> accepted) {
        prefs(b.activity).edit().putStringSet(KEY + b.propertyName, new HashSet<>(accepted)).apply();
        b.uiFinished.run(view);
        b.consentReady.run(getUserConsent(b.activity, b.propertyName));
    }

    private LinearLayout panel(String title, String text) {
        LinearLayout panel = new LinearLayout(b.activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        int pad = (int) (24 * b.activity.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        TextView heading = new TextView(b.activity);
        heading.setText(title);
        heading.setTextSize(22);
        panel.addView(heading);
        TextView body = new TextView(b.activity);
        body.setText(text);
        panel.addView(body);
        return panel;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(b.activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}

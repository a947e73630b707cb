package com.covatic.serendipity.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.sync.SupportGuideFragment;

import com.covatic.serendipity.api.consumption.Consumption;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;
import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import db.ConsumptionStore;
import db.DbLocks;
import db.SegmentQueue;
import h4.FrameworkInitialiser;
import sk.ApiListener;
import x.InLineResult;
import wk.SessionStore;

/**
 * The audience SDK's entry point. The first report (token, metadata or consumption) registers the
 * device with the partner's server (registration, authentication, TCF defaults); what the app
 * reports before that is kept and sent when start-up ends. getAdMeta only reads what is stored, so
 * it sends nothing.
 */
public class Serendipity {
    private final Context context;
    private final SessionStore store;

    public Serendipity(Context context) {
        this.context = context.getApplicationContext();
        this.store = new SessionStore(this.context);
    }

    /** Takes a new push token: sent now when registered, else once start-up ends. */
    public void onNewToken(String newToken) {
        store.preferences.put("CLOUD_MESSAGING_TOKEN", newToken);
        FrameworkInitialiser.start(context, store);
        if (FrameworkInitialiser.isRegistered(store)) {
            store.preferences.put("CLOUD_TOKEN_SENT", Boolean.toString(true));
            InLineResult.sendCloudToken(context, store);
        }
    }

    /** Takes the user's metadata: kept, and sent now when registered, else once start-up ends. */
    public void updateMetadata(JSONObject json) {
        store.preferences.put("METADATA", json.toString());
        FrameworkInitialiser.start(context, store);
        if (FrameworkInitialiser.isRegistered(store)) {
            new SupportGuideFragment(context, store).sendMetadata(json.toString());
        }
    }

    /**
     * Stores one consumption and uploads it when registered; the listener hears how the upload
     * ended. Before registration the consumption waits for the end of start-up, and the listener
     * hears NOT_REGISTERED.
     */
    public void notifyConsumption(Consumption consumption, SerendipityListener listener) {
        RetrofitConsumption stored = new RetrofitConsumption();
        stored.contentId = consumption.id;
        stored.action = consumption.action.name();
        stored.delivery = consumption.delivery.name();
        stored.timestamp = consumption.date.getTime();
        stored.position = consumption.position;
        stored.duration = consumption.duration;
        stored.metadata = consumption.metadata != null ? consumption.metadata.toString() : null;
        synchronized (DbLocks.consumptionLock) {
            new ConsumptionStore(context).save(stored);
        }
        FrameworkInitialiser.start(context, store);
        if (!FrameworkInitialiser.isRegistered(store)) {
            if (listener != null) {
                listener.onError(SerendipityError.NOT_REGISTERED, "kept until registration ends");
            }
            return;
        }
        new SupportGuideFragment(context, store).sendConsumption(stored, new ApiListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError(SerendipityError.UPLOAD_FAILED, "kept unsynced");
                }
            }
        });
    }

    /**
     * Audience segments for ad targeting, keyed by segment id. Empty before the TCF defaults
     * arrived, when the consent's TCF policy version (IABTCF_PolicyVersion) is not one the defaults
     * list, or when TCF applies and the consent string lacks the SDK's vendor.
     */
    public Map<String, String> getAdMeta() {
        ResponseTcf tcf = store.getTcfDefaults();
        SharedPreferences consent = PreferenceManager.getDefaultSharedPreferences(context);
        if (tcf == null || tcf.getPolicyVersions() == null || !tcf.getPolicyVersions().contains(consent.getInt("IABTCF_PolicyVersion", -1))) {
            return new HashMap<>();
        }
        String vendors = consent.getString("IABTCF_VendorConsents", "");
        int vendor = tcf.getVendorId();
        if (consent.getInt("IABTCF_gdprApplies", 0) == 1 && (vendor < 1 || vendors.length() < vendor || vendors.charAt(vendor - 1) != '1')) {
            return new HashMap<>();
        }
        synchronized (DbLocks.segmentLock) {
            return new HashMap<>(new SegmentQueue(context).segments());
        }
    }
}

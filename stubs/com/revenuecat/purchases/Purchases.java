/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;

import billing.BillingCallback;

import com.revenuecat.purchases.interfaces.ResultCallback;
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback;
import com.revenuecat.purchases.interfaces.LogInCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.BillingFeature;
import com.revenuecat.purchases.models.StoreProduct;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point for purchases. No store is reachable here: payments are never possible, customers
 * have no entitlements, there is no current offering and every purchase fails.
 */
public final class Purchases {

    private static final String STORE_NOT_AVAILABLE = "The store is not available";

    private static Purchases sharedInstance;
    private static LogLevel logLevel;

    private final PurchasesConfiguration configuration;
    private final Map<String, String> attributes = new HashMap<>();
    private String appUserID;

    private Purchases(PurchasesConfiguration configuration) {
        this.configuration = configuration;
        this.appUserID = configuration.appUserID;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /** Creates the shared instance from {@code configuration} and returns it. */
    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases(configuration);
        return sharedInstance;
    }

    /** Returns the configured instance; fails when configure was not called. */
    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases is not configured");
        }
        return sharedInstance;
    }

    /** Always reports false: no billing here. */
    public static void canMakePayments(Context context, ResultCallback<Boolean> callback) {
        callback.onReceived(Boolean.FALSE);
    }

    /** Always reports false: none of the features is supported. */
    public static void canMakePayments(Context context, List<BillingFeature> features,
            ResultCallback<Boolean> callback) {
        callback.onReceived(Boolean.FALSE);
    }

    /** Stores subscriber attributes locally; nothing is sent. */
    public void setAttributes(Map<String, String> attributes) {
        this.attributes.putAll(attributes);
    }

    /** Switches to {@code appUserID} and reports an unpaid customer. */
    public void logIn(String appUserID, LogInCallback callback) {
        boolean created = this.appUserID == null || !this.appUserID.equals(appUserID);
        this.appUserID = appUserID;
        callback.onReceived(CustomerInfo.unpaid(), created);
    }

    public void logOut() {
        appUserID = null;
    }

    /** Always fails: the store is not available. */
    public void purchasePackage(Activity activity, Package packageToPurchase, PurchaseCallback callback) {
        callback.onError(storeError(), false);
    }

    /** Finds nothing to restore and reports an unpaid customer. */
    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        callback.onReceived(CustomerInfo.unpaid());
    }

    /** Reports an unpaid customer. */
    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        callback.onReceived(CustomerInfo.unpaid());
    }

    /** Reports offerings with no current offering. */
    public void getOfferings(ReceiveOfferingsCallback callback) {
        callback.onReceived(new Offerings(null));
    }

    /** Reports no products for any SKU. */
    public void getSubscriptionSkus(List<String> skus, GetStoreProductsCallback callback) {
        callback.onReceived(Collections.<StoreProduct>emptyList());
    }

    /** No store is reachable, so there is nothing to bill: the callback is not called. */
    public static void a(BillingCallback callback) {
    }

    private static PurchasesError storeError() {
        return new PurchasesError(PurchasesErrorCode.STORE_NOT_AVAILABLE, STORE_NOT_AVAILABLE);
    }
}

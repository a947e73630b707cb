/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

import android.content.Context;

/** Settings passed to {@link Purchases#configure}. */
public final class PurchasesConfiguration {

    final Context context;
    final String apiKey;
    final String appUserID;

    PurchasesConfiguration(Builder builder) {
        this.context = builder.context;
        this.apiKey = builder.apiKey;
        this.appUserID = builder.appUserID;
    }

    /** Collects the configuration settings. */
    public static class Builder {

        final Context context;
        final String apiKey;
        String appUserID;

        public Builder(Context context, String apiKey) {
            this.context = context;
            this.apiKey = apiKey;
        }

        public Builder appUserID(String appUserID) {
            this.appUserID = appUserID;
            return this;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(this);
        }
    }
}

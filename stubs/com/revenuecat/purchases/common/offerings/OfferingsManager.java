/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases.common.offerings;

import lambdas.Supplier;

/** Holds the one static helper the app calls. */
public final class OfferingsManager {

    private OfferingsManager() {
    }

    /** Runs {@code block} and drops its result. */
    public static void a(Supplier block) {
        block.invoke();
    }
}

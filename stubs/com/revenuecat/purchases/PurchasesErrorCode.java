/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

/** Kind of a {@link PurchasesError}; callers show its name. */
public enum PurchasesErrorCode {
    /** No store can be reached from this build. */
    STORE_NOT_AVAILABLE
}

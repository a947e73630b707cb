/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases.models;

/** Store feature whose support can be checked. */
public enum BillingFeature {
    SUBSCRIPTIONS
}

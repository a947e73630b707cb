/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases.interfaces;

/** Receives one result; callers pass lambdas. */
public interface ResultCallback<T> {
    void onReceived(T result);
}

/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

/** Log detail level passed to {@link Purchases#setLogLevel}. */
public enum LogLevel {
    VERBOSE
}

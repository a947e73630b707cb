/*
 * Stand-in for the RevenueCat purchases SDK's internal billing callback type (the SDK is not served
 * by the registry). Nothing in the app calls a member of it; it is only handed to Purchases.a.
 */
package billing;

public interface BillingCallback {
}

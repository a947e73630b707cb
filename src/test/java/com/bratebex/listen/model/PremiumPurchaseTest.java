/*
 * Drives the premium singleton as a user with no offerings and no billing would see it: after
 * checkOfferings no package is counted or returned and subscriptions are reported unsupported. A
 * purchase of a monthly package that has no product must reach the listener's onPurchaseError
 * exactly once and leave the user unsubscribed. The listener is registered before any call, so an
 * error reported during a call is caught.
 */
package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PackageType;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Premium for a user who has not paid: no packages are offered and a purchase fails. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

    @Test
    public void anUnpaidUserIsOfferedNothingAndAPurchaseFails() {
        RevenueCatManager premium = RevenueCatManager.getInstance();
        // Collects errors from onPurchaseError only; every other callback is left empty.
        List<PurchasesError> errors = new ArrayList<>();
        premium.addEventListener(new RevenueCatManager.RevenueCatListener() {
            public void onInitComplete(boolean billingSupported, boolean subscriptionsSupported) { }
            public void onLogin(CustomerInfo customerInfo) { }
            public void onSubscriptions(List<StoreProduct> skus) { }
            public void onSubscriptionsError(PurchasesError error) { }
            public void onOfferings(Offerings offerings) { }
            public void onOfferingsError(PurchasesError error) { }
            public void onRestore(CustomerInfo customerInfo) { }
            public void onRestoreError(PurchasesError error) { }
            public void onPurchase(StoreTransaction purchase, CustomerInfo customerInfo) { }
            public void onPurchaseError(PurchasesError error, boolean userCancelled) {
                errors.add(error);
            }
        });

        // The asserts below read the result straight after this call, so nothing here waits for a
        // callback.
        premium.checkOfferings();
        assertEquals(0, premium.countPremiumPackages());
        assertNull(premium.getPremiumPackage());
        assertFalse(premium.isSubscriptionSupported());

        // makePurchase takes a real Activity, so Robolectric builds one and takes it through its
        // setup lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A package built with a null product, so there is nothing in the store to buy.
        premium.makePurchase(activity, new com.revenuecat.purchases.Package(PackageType.MONTHLY, null));
        // The count is read right after the call, so the failure must be delivered before
        // makePurchase returns.
        assertEquals(1, errors.size());
        assertNotNull(errors.get(0));
        assertFalse(premium.isSubscribed());
    }
}

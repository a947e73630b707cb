/*
 * Wraps the RevenueCat Purchases SDK as one shared object that sets up billing, logs users in and
 * out, fetches offerings and store products, makes and restores purchases, and formats prices for
 * display. Each SDK call answers through a callback, which stores the result in a field such as
 * the customer info or current offering and then passes it to every registered RevenueCatListener.
 * init must run first with a non-null key, because every method that calls the SDK returns early
 * while apiKey is null. The package and saving helpers read the offering stored by checkOfferings,
 * and until that call has succeeded they return empty, null, zero or default values.
 */
package com.bratebex.listen.model;

import android.app.Activity;
import android.widget.Toast;

import com.bratebex.listen.controller.ListenMainApplication;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.EntitlementInfos;
import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PackageType;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.Store;
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback;
import com.revenuecat.purchases.interfaces.LogInCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.BillingFeature;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;
import com.renvolia.framework.controller.MainApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class RevenueCatManager {

    private static final String TAG = "RevenueCatManager";

    private static RevenueCatManager instance;

    /**
     * Cast once, when the singleton is built, so the framework's MainApplication.instance must
     * already exist and be a ListenMainApplication when getInstance is first called.
     */
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    /**
     * Stays null until init stores it, and while it is null login, logout, makePurchase,
     * restorePurchases, checkOfferings, checkSubscriptions and updateCustomerInfo do nothing.
     */
    private String apiKey = null;

    /**
     * Attribute keys sent with setAttributes so that each customer record carries the app's own
     * user ID and brand code.
     */
    private static final String SHEPHERD_USER_ID_TAG = "shepherd_user_id";
    private static final String BRAND_CODE_TAG = "brandcode";

    /**
     * Key of the entitlement that isSubscribed and isPlayStorePurchase look up in the customer's
     * entitlements.
     */
    private static final String ENTITLEMENT = "premium";
    /**
     * Returned by getPremiumSku when no offering or product is loaded.
     */
    private static final String PREMIUM_SKU = "premium";

    /**
     * Cached results from the latest successful SDK callbacks, each null until its request
     * succeeds; currentPackage is instead set by setDefaultPackage or setCurrentPackage.
     */
    private CustomerInfo currentCustomerInfo;
    private List<StoreProduct> currentSkus;
    private com.revenuecat.purchases.Offerings currentOfferings;
    private Offering currentOffering;
    private StoreTransaction currentPurchase;
    private com.revenuecat.purchases.Package currentPackage;

    /**
     * A copy-on-write list lets a listener remove itself during a notification, because each loop
     * works over a snapshot of the list.
     */
    private CopyOnWriteArrayList<RevenueCatListener> listeners = new CopyOnWriteArrayList<RevenueCatListener>();

    private boolean billingSupported = false;
    private boolean subscriptionsSupported = false;

    /**
     * init starts two asynchronous canMakePayments checks, and listeners are told init is complete
     * only when supportChecks reaches this count, whichever check answers first.
     */
    private static final int SUPPORT_CHECKS = 2;
    private int supportChecks = 0;

    /**
     * Built on first call and reused afterwards; the private constructor leaves no other way to
     * get an instance.
     */
    public static RevenueCatManager getInstance() {
        if(instance == null) {
            instance = new RevenueCatManager();
        }
        return instance;
    }



    private RevenueCatManager() {}



    /**
     * Every SDK result is delivered through these methods, on whatever thread the SDK callback
     * runs on.
     */
    public interface RevenueCatListener {
        void onInitComplete(boolean billingSupported, boolean subscriptionsSupported);
        void onLogin(CustomerInfo customerInfo);
        void onSubscriptions(List<StoreProduct> skus);
        void onSubscriptionsError(PurchasesError error);
        void onOfferings(Offerings offerings);
        void onOfferingsError(PurchasesError error);
        void onRestore(CustomerInfo customerInfo);
        void onRestoreError(PurchasesError error);
        void onPurchase(StoreTransaction purchase, CustomerInfo customerInfo);
        void onPurchaseError(PurchasesError error, boolean userCancelled);
    }
    /**
     * contains stops duplicate registration, so a listener that is added twice is still called
     * once per event.
     */
    public void addEventListener(RevenueCatListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }



    public void removeEventListener(RevenueCatListener listener) {
        listeners.remove(listener);
    }



    /**
     * True only when both the general billing check and the subscriptions check have reported
     * success.
     */
    public boolean isSubscriptionSupported() {
        return billingSupported && subscriptionsSupported;
    }



    /**
     * Shares the counter with onSubscriptionsSupportChecked, so onInitComplete fires once, from
     * whichever of the two finishes second, with both flags already set.
     */
    private void onBillingSupportChecked(Boolean success) {
        billingSupported = (boolean)success;
        supportChecks++;

        if(supportChecks == SUPPORT_CHECKS) {
            onInitComplete(billingSupported, subscriptionsSupported);
        }
    }



    private void onLogin(CustomerInfo customerInfo) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onLogin(customerInfo);
    }



    private void onOfferings(Offerings offerings) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onOfferings(offerings);
    }



    private void onOfferingsError(PurchasesError error) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onOfferingsError(error);
    }



    private void onSubscriptionsSupportChecked(Boolean success) {
        subscriptionsSupported = success;
        supportChecks++;

        if(supportChecks == SUPPORT_CHECKS) {
            onInitComplete(billingSupported, subscriptionsSupported);
        }
    }



    private void onInitComplete(boolean billingSupport, boolean subscriptionsSupport) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onInitComplete(billingSupport, subscriptionsSupport);
    }



    private void onSubscriptions(List<StoreProduct> skus) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onSubscriptions(skus);
    }



    private void onSubscriptionsError(PurchasesError error) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onSubscriptionsError(error);
    }



    private void onPurchase(StoreTransaction purchase, CustomerInfo customerInfo) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onPurchase(purchase, customerInfo);
    }



    private void onPurchaseError(PurchasesError error, boolean userCancelled) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onPurchaseError(error, userCancelled);
    }



    private void onRestore(CustomerInfo customerInfo) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onRestore(customerInfo);
    }



    private void onRestoreError(PurchasesError error) {
        // Notify any listeners
        for (final RevenueCatListener listener : listeners) listener.onRestoreError(error);
    }



    /**
     * Returns 0 until checkOfferings has stored a current offering.
     */
    public int countPremiumPackages() {
        if(currentOffering != null) {
            return currentOffering.getAvailablePackages().size();
        }

        return 0;
    }



    public CustomerInfo getCustomerInfo() {
        return currentCustomerInfo;
    }



    /**
     * Combines the SDK message with the error-code enum name, for example a message followed by "
     * [NETWORK_ERROR]".
     */
    public String getErrorText(PurchasesError error) {
        error.getMessage();
        
        return error.getMessage() + " [" + error.getCode().name() + "]";
    }



    /**
     * Maps an ISO 8601 period such as "P1M" to localised text; "P4W2D" is shown as 30 days, and
     * any other period falls through to the days text with only its digits kept, so "P7D" gives
     * "7".
     */
    public String getPeriodText(String sku) {

        String id =  "P1W";
        if(sku.equals(id)) return app.getLocalizedString("premium_multi_1_week");

        id =  "P1M";
        if(sku.equals(id)) return app.getLocalizedString("premium_multi_1_month");

        id =  "P2M";
        if(sku.equals(id)) return app.getLocalizedString("premium_multi_2_month");

        id =  "P3M";
        if(sku.equals(id)) return app.getLocalizedString("premium_multi_3_month");

        id =  "P6M";
        if(sku.equals(id)) return app.getLocalizedString("premium_multi_6_month");

        id =  "P1Y";
        if(sku.equals(id)) return app.getLocalizedString("premium_multi_1_year");

        id =  "P4W2D";
        if(sku.equals(id)) return app.getLocalizedString("premium_multi_days").replace("#DAYS#", "30");

        return app.getLocalizedString("premium_multi_days").replace("#DAYS#", sku.replaceAll("[^0-9]", ""));
    }



    /**
     * Takes the first available package of the current offering, or null when no offering is
     * loaded or it has no packages.
     */
    public com.revenuecat.purchases.Package getPremiumPackage() {
        if(currentOffering != null) {
            List<com.revenuecat.purchases.Package> packages = currentOffering.getAvailablePackages();

            if(packages != null && packages.size() > 0) {
                return packages.get(0);
            }
        }

        return null;
    }



    /**
     * Returns an empty list rather than null when nothing is loaded, so callers can loop over it
     * without a check.
     */
    public List<com.revenuecat.purchases.Package> getPremiumPackages() {
        if(currentOffering != null) {
            return currentOffering.getAvailablePackages();
        }

        return new ArrayList<>();
    }



    /**
     * Gives the store SKU of the first package's product, falling back to PREMIUM_SKU.
     */
    public String getPremiumSku() {
        if(currentOffering != null) {
            List<com.revenuecat.purchases.Package> packages = currentOffering.getAvailablePackages();

            if(packages != null && packages.size() > 0) {
                StoreProduct product = packages.get(0).getProduct();

                if(product != null) {
                    return product.getSku();
                }
            }
        }

        return PREMIUM_SKU;
    }



    /**
     * Divides the total price in micros by the number of months in the period; for example "P3M"
     * at 29,990,000 micros gives 9,996,666.67 micros, which getPriceText shows as about 10.00 in
     * the device currency.
     */
    public String getPricePerMonth(StoreProduct product) {
        Objects.toString(product);

        // Divide the price by the appropriate multiple
        String pricePerMonth;

        String sku = product.getPeriod().getIso8601();
        if(sku.equals("P1M")) {
            pricePerMonth = getPriceText(product.getPrice().getAmountMicros());
        }
        else if(sku.equals("P2M")) {
            pricePerMonth = getPriceText(product.getPrice().getAmountMicros() / 2.0);
        }
        else if(sku.equals("P3M")) {
            pricePerMonth = getPriceText(product.getPrice().getAmountMicros() / 3.0);
        }
        else if(sku.equals("P6M")) {
            pricePerMonth = getPriceText(product.getPrice().getAmountMicros() / 6.0);
        }
        else if(sku.equals("P1Y")) {
            pricePerMonth = getPriceText(product.getPrice().getAmountMicros() / 12.0);
        }
        else {
            // Periods other than one, two, three, six or twelve months get this fixed text instead
            // of a price.
            pricePerMonth = "£??.??";
        }

        // Return this price as a string
        return pricePerMonth + " / " + app.getLocalizedString("premium_multi_month");
    }



    /**
     * Turns micros into currency units by dividing by one million, then formats them with the
     * default locale's currency format.
     */
    private String getPriceText(double micros) {
        // Get a device formatted currency value
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        String formattedPrice = format.format(micros / 1000000.0f);
        // Every comma becomes a dot, so a locale that writes 9,99 shows 9.99, and any grouping
        // commas also become dots.
        formattedPrice = formattedPrice.replace(",", ".");

        // Return the formatted price
        return formattedPrice;
    }



    /**
     * Compares this product's monthly share with the monthly package's price using whole-number
     * micros; for example a year at 60,000,000 against a month at 10,000,000 gives 60,000,000 / 12
     * = 5,000,000, then 100 × (5,000,000 − 10,000,000) / 10,000,000 = −50, shown as 50%.
     */
    public String getPriceSaving(StoreProduct product) {
        Objects.toString(product);

        // Calculate the percentage difference between this product and the monthly price
        long discount = 0;

        long totalPrice = product.getPrice().getAmountMicros();
        StoreProduct monthlyProduct = getMonthlyProduct();
        // With no monthly package loaded, or with a period not listed below, discount stays 0 and
        // the text shows 0%.
        if(monthlyProduct != null) {
            String sku = product.getPeriod().getIso8601();
            long monthlyPrice = monthlyProduct.getPrice().getAmountMicros();

            if(sku.equals("P1M")) {
                discount = 100 * (totalPrice / 1 - monthlyPrice) / monthlyPrice;
            }
            else if(sku.equals("P2M")) {
                discount = 100 * (totalPrice / 2 - monthlyPrice) / monthlyPrice;
            }
            else if(sku.equals("P3M")) {
                discount = 100 * (totalPrice / 3 - monthlyPrice) / monthlyPrice;
            }
            else if(sku.equals("P6M")) {
                discount = 100 * (totalPrice / 6 - monthlyPrice) / monthlyPrice;
            }
            else if(sku.equals("P1Y")) {
                discount = 100 * (totalPrice / 12 - monthlyPrice) / monthlyPrice;
            }
        }

        // The formula gives a negative number when this product is cheaper per month, so the
        // absolute value is taken to show a positive saving.
        discount = Math.abs(discount);

        // Return the discount
        return app.getLocalizedString("premium_multi_save") + " " + discount + "%";
    }



    /**
     * Uses the store's own preformatted price text unchanged, unlike getPricePerMonth, which
     * formats the price locally.
     */
    public String getPriceTotal(StoreProduct product) {
        Objects.toString(product);

        return product.getPrice().getFormatted();
    }



    /**
     * Returns the product of the first MONTHLY package in the current offering, or null when there
     * is none.
     */
    private StoreProduct getMonthlyProduct() {
        List<com.revenuecat.purchases.Package> packages = getPremiumPackages();
        for(com.revenuecat.purchases.Package pkg : packages) {
            if(pkg.getPackageType() == PackageType.MONTHLY) {
                return pkg.getProduct();
            }
        }

        return null;
    }



    public com.revenuecat.purchases.Offerings getProducts() {
        return currentOfferings;
    }



    public StoreTransaction getPurchase() {
        return currentPurchase;
    }



    /**
     * Null until checkSubscriptions has succeeded at least once.
     */
    public List<StoreProduct> getSubscriptions() {
        return currentSkus;
    }



    /**
     * The stored user ID, when present, becomes the RevenueCat app user ID and is also sent as an
     * attribute; otherwise the SDK configures itself without an app user ID.
     */
    public void init(String apiKey, String brandcode) {
        Purchases.setLogLevel(LogLevel.VERBOSE);

        // Look for an existing user ID
        String shepherdUserID = app.preferences.getString("userIdv9");

        // Store the API key
        this.apiKey = apiKey;

        // Init the Purchases object
        Map<String, String> attributes = new HashMap<>();
        attributes.put(BRAND_CODE_TAG, brandcode);

        // With a null key the SDK is never configured and no support checks start, so
        // onInitComplete is never sent.
        if(this.apiKey != null) {
            PurchasesConfiguration.Builder purchasesBuilder;

            // Use the existing user ID as the app user ID, if there is one
            if(shepherdUserID != null) {
                attributes.put(SHEPHERD_USER_ID_TAG, shepherdUserID);
                purchasesBuilder = new PurchasesConfiguration.Builder(app, this.apiKey).appUserID(shepherdUserID);
            }
            else {
                purchasesBuilder = new PurchasesConfiguration.Builder(app, this.apiKey);
            }

            // configure must run before getSharedInstance is used on the next line and in the
            // other methods.
            Purchases.configure(purchasesBuilder.build());

            // Store the current attributes for all of the subscriptions associated with this customer
            Purchases.getSharedInstance().setAttributes(attributes);

            // Check if the device supports in app purchasing
            supportChecks = 0;
            // The counter is reset before both checks start, so each init waits for its own pair
            // of answers.
            Purchases.canMakePayments(app, success -> onBillingSupportChecked(success));
            List<BillingFeature> features = new ArrayList<>();
            features.add(BillingFeature.SUBSCRIPTIONS);
            Purchases.canMakePayments(app, features, success -> onSubscriptionsSupportChecked(success));
        }
    }



    /**
     * True only when the cached customer info has an active entitlement under ENTITLEMENT that was
     * bought through the Play Store; any missing link in that chain gives false.
     */
    public boolean isPlayStorePurchase() {
        if(currentCustomerInfo != null) {
            EntitlementInfos infos = currentCustomerInfo.getEntitlements();
            if(infos != null) {
                Map<String, EntitlementInfo> active = infos.getActive();
                if(active != null && active.containsKey(ENTITLEMENT)) {
                    EntitlementInfo entitlement = active.get(ENTITLEMENT);
                    if(entitlement != null) {
                        Objects.toString(entitlement.getStore());
                        return entitlement.getStore().equals(Store.PLAY_STORE);
                    }
                }
            }
        }

        return false;
    }



    /**
     * Compares object references, so it matches only the exact Package object that was stored as
     * current.
     */
    public boolean isSelected(com.revenuecat.purchases.Package pkg) {
        return currentPackage == pkg;
    }



    /**
     * Any exception thrown while reading the entitlement is caught and the method answers false,
     * just as when no customer info is cached.
     */
    public boolean isSubscribed() {
        try {
            if(currentCustomerInfo != null) {
                return currentCustomerInfo.getEntitlements().get(ENTITLEMENT).isActive();
            }
        }
        catch (Exception ex) {}

        return false;
    }



    /**
     * Attributes are set before logIn and are sent while the previous identity is still active; a
     * login failure is passed to the restore-error listeners.
     */
    public void login(String shepherdUserID, String brandcode) {
        if(apiKey == null) return;

        // Ensure that there is a user ID to log in with
        if(shepherdUserID == null) {
            return;
        }

        // Set the current attributes
        Map<String, String> attributes = new HashMap<>();
        attributes.put(SHEPHERD_USER_ID_TAG, shepherdUserID);
        attributes.put(BRAND_CODE_TAG, brandcode);
        Purchases.getSharedInstance().setAttributes(attributes);

        // Log the customer in
        Purchases.getSharedInstance().logIn(shepherdUserID, new LogInCallback() {

            @Override
            public void onError(PurchasesError error) {
                onRestoreError(error);
            }



            @Override
            public void onReceived(CustomerInfo customerInfo, boolean created) {
                Objects.toString(customerInfo);

                // Caching the customer info here lets isSubscribed answer for the new user as soon
                // as listeners hear of the login.
                currentCustomerInfo = customerInfo;
                onLogin(currentCustomerInfo);
            }
        });
    }



    /**
     * The user ID attribute is blanked before logOut, so the change applies to the user who is
     * still logged in.
     */
    public void logout() {
        if(apiKey == null) return;

        // Set the current shepherd ID to an empty string
        Map<String, String> attributes = new HashMap<>();
        attributes.put(SHEPHERD_USER_ID_TAG, "");
        Purchases.getSharedInstance().setAttributes(attributes);

        // Log the customer out
        Purchases.getSharedInstance().logOut();
    }



    /**
     * Results reach listeners only through onPurchase or onPurchaseError; a successful purchase
     * also updates the cached transaction and customer info.
     */
    public void makePurchase(Activity activity, com.revenuecat.purchases.Package pkg) {
        Objects.toString(pkg);
        if(apiKey == null) return;

        if(pkg == null) {
            Toast.makeText(activity, "Error: No package defined", Toast.LENGTH_LONG).show();
        }

        // Attempt the purchase
        try {
            Purchases.getSharedInstance().purchasePackage(activity, pkg, new PurchaseCallback() {
                @Override
                public void onCompleted(StoreTransaction purchase, CustomerInfo customerInfo) {
                    // Store the current purchase details
                    currentPurchase = purchase;
                    currentCustomerInfo = customerInfo;

                    // Notify any listeners of the purchase
                    onPurchase(currentPurchase, currentCustomerInfo);
                }

                @Override
                public void onError(PurchasesError error, boolean userCancelled) {
                    onPurchaseError(error, userCancelled);
                }
            });
        }
        catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();

            // When the SDK call itself throws, listeners receive a null error with userCancelled
            // false, so onPurchaseError must handle a null error.
            onPurchaseError(null, false);
        }

    }



    /**
     * A successful restore replaces the cached customer info before listeners are told.
     */
    public void restorePurchases() {
        if(apiKey == null) return;

        Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {

            @Override
            public void onError(PurchasesError error) {
                onRestoreError(error);
            }



            @Override
            public void onReceived(CustomerInfo customerInfo) {
                currentCustomerInfo = customerInfo;
                onRestore(currentCustomerInfo);
            }
        });
    }



    public void setCurrentPackage(com.revenuecat.purchases.Package currentPackage) {
        this.currentPackage = currentPackage;
    }



    /**
     * Goes through every package, so when more than one is MONTHLY the last one wins; with none,
     * currentPackage keeps its previous value.
     */
    public void setDefaultPackage() {

        if(currentOffering != null) {
            List<com.revenuecat.purchases.Package> packages = currentOffering.getAvailablePackages();
            for(com.revenuecat.purchases.Package pkg : packages) {
                if(pkg.getPackageType() == PackageType.MONTHLY) {
                    currentPackage = pkg;
                }
            }
        }
    }



    public void checkOfferings() {
        if(apiKey == null) return;

        // Get the offerings
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onError(PurchasesError error) {
                onOfferingsError(error);
            }



            @Override
            public void onReceived(Offerings offerings) {
                Objects.toString(offerings);

                // Store the offerings
                currentOfferings = offerings;

                // Store the current offering
                if(currentOfferings != null) {
                    // getCurrent can give null, which makes the package helpers return their empty
                    // or default values; setDefaultPackage then leaves the selection unchanged.
                    currentOffering = currentOfferings.getCurrent();

                    // Set the default package to be the monthly one (if it exists)
                    setDefaultPackage();
                }

                // Notify any listeners of the current offerings
                onOfferings(currentOfferings);
            }
        });
    }



    /**
     * The returned products are cached for getSubscriptions before listeners are told.
     */
    public void checkSubscriptions(List<String> skus) {
        Objects.toString(skus);
        if(apiKey == null) return;

        // Get the available subscriptions for these SKUs
        Purchases.getSharedInstance().getSubscriptionSkus(skus, new GetStoreProductsCallback() {

            @Override
            public void onError(PurchasesError error) {
                onSubscriptionsError(error);
            }



            @Override
            public void onReceived(List<StoreProduct> storeProducts) {
                // Store the current subscriptions for reference
                currentSkus = storeProducts;

                // Notify any listeners of the subscriptions
                onSubscriptions(currentSkus);
            }
        });
    }



    /**
     * Refreshes only the cached customer info; no listener is called on success or failure, and on
     * error the old value is kept.
     */
    public void updateCustomerInfo() {
        if(apiKey == null) return;

        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {

            @Override
            public void onError(PurchasesError error) {
            }



            @Override
            public void onReceived(CustomerInfo customerInfo) {
                Objects.toString(customerInfo);

                currentCustomerInfo = customerInfo;
            }
        });
    }
}

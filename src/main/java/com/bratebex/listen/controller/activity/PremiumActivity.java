/*
 * Runs a three-page premium upgrade flow (intro, purchase, completion) in a ViewPager2 whose
 * paging only code can change. Purchases and restores go through the RevenueCatManager singleton,
 * which calls the listener methods here only while the activity is resumed. A successful purchase
 * or restore starts the premium status feed; when that feed calls update, the pager moves to the
 * completion page. Users who are not logged in are sent to LoginActivity first. On return,
 * onActivityResult either finishes or goes on to the purchase.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.listen.support.SerendipityManager;
import app.listen.ui.PlaybackActivity;
import com.bratebex.listen.model.AlexaPromotionManager;
import com.bratebex.listen.model.RevenueCatManager;
import com.bauermedia.key103.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.List;
import java.util.Observable;

import app.listen.widget.SwipeTouchListener;

public class PremiumActivity extends PlaybackActivity implements
        RevenueCatManager.RevenueCatListener {
    public ViewPager2 pager;
    /**
     * Keeps the close button in step with the page. Index 2 is the PremiumCompleteFragment built
     * by the adapter, so the flow cannot be closed that way from the last page.
     */
    public ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public final void onPageSelected(int position) {

            // the close button is hidden on the last page
            findViewById(R.id.btnClose).setVisibility(position == 2 ? View.GONE : View.VISIBLE);

        }

    };
    public PremiumPagerAdapter adapter;
    /**
     * Static, so it is shared by every instance. It becomes true only after onCreate's running
     * check passes and false again in onDestroy.
     */
    public static boolean isActive = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        // When the app is not running, the layout still shows, but no pager, swipe handler or
        // isActive flag is set up.
        if (mainApp == null || app == null || !app.running) {

            return;

        }

        // Swiping down on the header closes the flow with the same slide-down as back and close;
        // press-down is ignored.
        findViewById(R.id.lytHeader).setOnTouchListener(
                new SwipeTouchListener(this) {

                    @Override
                    public final void onPressDown(final MotionEvent event) {

                    }

                    @Override
                    public final void onSwipeDown() {

                        finishWithTransition();

                    }

                });

        adapter = new PremiumPagerAdapter(this);
        pager = (ViewPager2) findViewById(R.id.pgrPremium);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(pageChangeCallback);
        // With user input off, only setCurrentItem calls move between pages.
        pager.setUserInputEnabled(false);

        // Coming back from login skips the intro page. The jump to page 1 is posted 100 ms later
        // rather than made during onCreate.
        if (getIntent().getBooleanExtra("FromLogin", false)) {

            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(1);
                }
            }, 100);

        }

        isActive = true;

    }

    @Override
    public final void onResume() {
        // The observer and the purchase listener are added here and removed in onPause as a pair,
        // so callbacks reach only a resumed activity. Both steps are skipped when initFeed is
        // absent.
        if (app != null && app.initFeed != null) {
            app.initFeed.addObserver(this);
            RevenueCatManager.getInstance().addEventListener(this);
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        if (app != null && app.initFeed != null) {
            app.initFeed.deleteObserver(this);
            RevenueCatManager.getInstance().removeEventListener(this);
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finishWithTransition();

        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * getItemCount is 3, so createFragment is only asked for 0, 1 and 2, and a fresh fragment is
     * built on each call.
     */
    public final class PremiumPagerAdapter extends FragmentStateAdapter {

        public PremiumPagerAdapter(FragmentActivity fm) {
            super(fm);

        }

        @Override
        public final int getItemCount() {
            return 3;
        }

        @Override
        public final Fragment createFragment(int i) {

            Fragment fragment = null;

            switch (i) {

                case 0 -> {
                    fragment = new com.bratebex.listen.controller.activity.premium.PremiumIntroFragment();
                }
                case 1 -> {
                    fragment = new com.bratebex.listen.controller.activity.premium.PremiumPurchaseFragment();
                }
                case 2 -> {
                    fragment = new com.bratebex.listen.controller.activity.premium.PremiumCompleteFragment();
                }

            }

            return fragment;

        }

    }

    /**
     * Finishes with no enter animation and a slide-down exit, matching the swipe-down gesture on
     * the header.
     */
    @Override
    public final void finishWithTransition() {

        finish();
        overridePendingTransition(R.anim.transition_nothing,
                R.anim.transition_slide_down);

    }

    public void onCloseButtonListener(View view) {

        finishWithTransition();

    }

    /**
     * Logged-in users buy the package from getPremiumPackage. Others go to login with
     * showPremiumFlow set and request code 1234, which onActivityResult handles.
     */
    public final void startPurchase() {

        if (app.isUserLoggedIn()) {

            RevenueCatManager.getInstance().makePurchase(this, RevenueCatManager.getInstance().getPremiumPackage());

        } else {

            Intent i = new Intent(context, LoginActivity.class);
            i.putExtra("fromSettings", true);
            i.putExtra("showPremiumFlow", true);
            startActivityForResult(i, 1234);

        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After login, an already-premium user gets the restore toast and the flow closes. A
        // logged-in user who is not premium goes straight to purchase. A user who left login
        // without logging in stays on the current page.
        if (requestCode == 1234) {

            // returning from login
            app.isUserPremium();
            if (app.isUserPremium()) {
                // user is already premium so we can finish the restore process
                Toast.makeText(app, app.getLocalizedString("rc_restore_completed"), Toast.LENGTH_LONG).show();
                finishWithTransition();

            } else if (app.isUserLoggedIn()) {
                // user is logged in but not premium, so start the purchase
                startPurchase();

            }

        }

    }

    @Override
    public final void update(Observable observable, Object data) {

        // Only the premium status feed is handled. Its observer is removed first, so a later
        // notification does not move the pager again.
        if (observable == app.initFeed.premiumStatusFeed) {

            app.initFeed.premiumStatusFeed.deleteObserver(this);

            app.initFeed.premiumStatusFeed.getPremiumStatusItem().toString();
            SerendipityManager.getInstance().sendSubscriptionMetadata();
            // The page change goes through runOnUiThread, which runs it at once when already on
            // the UI thread and posts it otherwise. A failure is only printed.
            runOnUiThread(() -> {

                try {

                    app.isUserPremium();
                    pager.setCurrentItem(2);

                } catch (Exception ex) {

                    ex.getMessage();
                    ex.printStackTrace();

                }

            });

        }

    }

    /**
     * the purchase was successful
     */
    @Override
    public final void onPurchase(StoreTransaction transaction, CustomerInfo customerInfo) {

        // Before starting the status feed, a purchase passes 2 to the promotion manager's
        // starts-until-next-display counter. update later moves to page 2.
        AlexaPromotionManager.getInstance().setStartsUntilNextDisplay(2);

        app.initFeed.startPremiumStatusFeed(this);

    }

    @Override
    public final void onPurchaseError(PurchasesError error, boolean userCancelled) {

        // Cancellations stay silent. Other failures show a toast with the error code name in
        // #ERROR_CODE#, or ??? when no error object arrives.
        if (!userCancelled) {

            // if the user didn't cancel the purchase we show an error toast
            String errorMessage = app.getLocalizedString("rc_purchase_error");
            if (error != null) {

                errorMessage = errorMessage.replace("#ERROR_CODE#", error.getCode().name());

            } else {

                errorMessage = errorMessage.replace("#ERROR_CODE#", "???");

            }
            Toast.makeText(app, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public final void onRestore(CustomerInfo customerInfo) {
        // Success is judged by the manager's subscription state, not by customerInfo. A found
        // subscription follows the purchase path without the promotion counter change; otherwise
        // the toast gives NO_VALID_SUBSCRIPTION as the code.
        if (RevenueCatManager.getInstance().isSubscribed()) {
            Toast.makeText(app, app.getLocalizedString("rc_restore_completed"), Toast.LENGTH_LONG).show();
            app.initFeed.startPremiumStatusFeed(this);

        } else {
            // there was no any valid subscription available to be restored to user
            String errorMessage = app.getLocalizedString("rc_restore_error").replace("#ERROR_CODE#", "NO_VALID_SUBSCRIPTION");
            Toast.makeText(app, errorMessage, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public final void onRestoreError(PurchasesError error) {
        String errorMessage = app.getLocalizedString("rc_restore_error").replace("#ERROR_CODE#", error.getCode().name());
        Toast.makeText(app, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * The empty callbacks mean this screen acts only on purchase, restore and error events.
     */
    @Override
    public final void onInitComplete(boolean shouldDisplayAlertDialog, boolean isUserPremium) {

    }

    @Override
    public final void onLogin(CustomerInfo customerInfo) {

    }

    @Override
    public final void onOfferings(Offerings offerings) {

    }

    @Override
    public final void onSubscriptions(List<StoreProduct> list) {

    }

    /**
     * Errors from the subscription lookup and the offerings lookup both show the manager's own
     * error text as a long toast.
     */
    @Override
    public final void onSubscriptionsError(PurchasesError purchasesError) {
        Toast.makeText(app, RevenueCatManager.getInstance().getErrorText(purchasesError), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onOfferingsError(PurchasesError purchasesError) {
        Toast.makeText(app, RevenueCatManager.getInstance().getErrorText(purchasesError), Toast.LENGTH_LONG).show();
    }

}

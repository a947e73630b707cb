/*
 * Shows a dismissable promo built from MigrationPromoManager's current item: optional hero and
 * logo images, a title, a description, a primary-coloured promo button and a cancel text button.
 * The promo button finishes this screen and opens the item's promoUrl in BrowserActivity, while
 * cancel only finishes it. onDestroy logs promo_dismissed unconditionally, so that event is also
 * recorded after a promo tap.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.listen.support.Analytics;
import app.listen.ui.PlaybackActivity;
import com.bratebex.listen.model.migration.MigrationPromoItem;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import image.ImageOptions;

public class MigrationPromoActivity extends PlaybackActivity {

    public static final int requestCode = 0;

    // CLICK LISTENERS

    public PromoClickListener promoClickListener = new PromoClickListener();
    class PromoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The item is read again at tap time; if there is none, the tap does nothing.
            MigrationPromoItem migrationPromoItem = MigrationPromoManager.getInstance().getItem();
            if (migrationPromoItem == null) {
                return;
            }

            Analytics.getInstance().trackEvent("migration", "promo_webpage_click", "", 0);
            // Finishing before starting the browser keeps this promo off the back stack, so
            // leaving the page does not return to it.
            finish();
            Intent myIntent = new Intent(context, BrowserActivity.class);
            myIntent.putExtra("url", migrationPromoItem.promoUrl);
            myIntent.putExtra("showControls", false);
            myIntent.putExtra("title", migrationPromoItem.title);
            myIntent.putExtra("appTint", true);
            startActivity(myIntent);
        }
    }

    public CancelClickListener cancelClickListener = new CancelClickListener();
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    // ANDROID

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_promo);

        // The toolbar gets an up/home button but shows no title text.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tlbMain);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // set up with data
        MigrationPromoItem migrationPromoItem = MigrationPromoManager.getInstance().getItem();
        // With no item, only the toolbar is configured and the rest of the layout keeps its
        // defaults.
        if (migrationPromoItem == null) {
            return;
        }

        // hero
        if (migrationPromoItem.heroImageUrl == null || !migrationPromoItem.heroImageUrl.startsWith("http")) {
            // A URL is used only if it starts with http, which also covers https. Null or anything
            // else hides the container: for example, "/img/hero.png" hides it.
            findViewById(R.id.lytHeroBackground).setVisibility(View.GONE);
        } else {
            ImageView imgHero = (ImageView) findViewById(R.id.imgHero);
            try {
                v0_2.C(context).s(migrationPromoItem.heroImageUrl)
                        .H(ImageOptions.defaults())
                        .A(imgHero);
            } catch (Exception e) {
                imgHero.setImageBitmap(null);
            }
        }

        // logo
        if (migrationPromoItem.imageUrl == null || !migrationPromoItem.imageUrl.startsWith("http")) {
            // Same rule as the hero image, applied to the logo container.
            findViewById(R.id.lytLogoBackground).setVisibility(View.GONE);
        } else {
            ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
            try {
                v0_2.C(context).s(migrationPromoItem.imageUrl)
                        .H(ImageOptions.defaults())
                        .A(imgLogo);
            } catch (Exception e) {
                imgLogo.setImageBitmap(null);
            }
        }

        // header title + description
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(migrationPromoItem.title);
        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtDescription.setText(migrationPromoItem.description);

        // btn
        CardView btnPromo = (CardView) findViewById(R.id.btnPromo);
        btnPromo.setCardBackgroundColor(app.getPrimaryColor());

        // this is always white text on the card
        TextView txtButtonTitle = (TextView) btnPromo.findViewById(R.id.txtButtonTitle);
        txtButtonTitle.setTextColor(getResources().getColor(R.color.white));
        txtButtonTitle.setText(migrationPromoItem.promoButtonText);
        // The listener sits on the inner lytButton, not on the card itself.
        btnPromo.findViewById(R.id.lytButton).setOnClickListener(promoClickListener);

        TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCancel.setText(migrationPromoItem.cancelButtonText);
        btnCancel.setOnClickListener(cancelClickListener);
        // Cancel becomes visible only here, after its text and listener are set, so a missing item
        // leaves it in its layout state.
        btnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onDestroy() {
        // This also fires when the system destroys the activity, for example on a configuration
        // change.
        Analytics.getInstance().trackEvent("migration", "promo_dismissed", "", 0);
        super.onDestroy();
    }
}

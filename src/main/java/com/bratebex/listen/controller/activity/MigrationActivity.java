/*
 * Presents a blocking screen built from MigrationManager's current item: another app's name,
 * publisher and icon, and a store button that opens the migration URL. A skip button is shown only
 * when the manager allows skipping. The back key is swallowed. Skipping marks the manager as
 * skipping and finishes with RESULT_OK. A clear-stack broadcast receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.listen.support.Analytics;
import app.listen.ui.PlaybackActivity;
import com.bratebex.listen.model.migration.MigrationItem;
import com.bratebex.listen.model.migration.MigrationManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import image.ImageOptions;

public class MigrationActivity extends PlaybackActivity {

    public static final int requestCode = 0;

    // CLICK LISTENERS

    public StoreClickListener storeClickListener = new StoreClickListener();
    class StoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The event label records whether skipping was allowed at the moment the store button
            // was tapped.
            Analytics.getInstance().trackEvent("migration", "migration_store_click", MigrationManager.getInstance().canSkip() ? "migration_skip" : "migration_on", 0);
            // The URL goes out as ACTION_VIEW to whatever app handles it, and this activity stays
            // open behind it.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(MigrationManager.getInstance().getMigrationUrl()));
            startActivity(intent);
        }
    }


    // ANDROID

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);

        // If the application is missing or no longer running, setup stops here after the layout is
        // set. The screen is then left unfilled and the clear-stack receiver is never registered.
        if (this.mainApplication == null || !this.mainApplication.running) {
            return;
        }


        // background colour
        findViewById(R.id.root).setBackgroundColor(app.getBackgroundColor());

        // title
        setTitle(app.getLocalizedString("access_migration_page"));

        // analytics
        Analytics.getInstance().trackScreen("/migration/");

        // tint bottom button
        CardView btnMigrate = (CardView) findViewById(R.id.btnMigrate);
        // The title text starts in the translucent primary colour; below, it is replaced when an
        // item exists.
        btnMigrate.setCardBackgroundColor(getResources().getColor(R.color.onboarding_button_enabled));

        TextView txtButtonTitle = (TextView) findViewById(R.id.txtButtonTitle);
        txtButtonTitle.setTextColor(app.getPrimaryColorTranslucent());

        // main header logo
        ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
        try {
            // If this chain throws, the logo is left with no bitmap instead of failing onCreate.
            v0_2.C(context).s(app.getSplashLogoUrl2())
                    .H(ImageOptions.defaults())
                    .A(imgLogo);
        } catch (Exception e) {
            imgLogo.setImageBitmap(null);
        }

        // set up with data
        MigrationItem migrationItem = MigrationManager.getInstance().getMigrationItem();
        // Without a migration item, the texts, the store click listener and the skip button keep
        // their layout state.
        if (migrationItem != null) {

            // header title + description
            TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
            txtTitle.setText(migrationItem.title);
            TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
            txtDescription.setText(migrationItem.description);

            // play store button text
            findViewById(R.id.lytButton).setContentDescription(migrationItem.playStoreButtonText);

            // heading title
            TextView txtHeadingTitle = (TextView) findViewById(R.id.txtHeadingTitle);
            // The heading text is always cleared when an item exists.
            txtHeadingTitle.setText(null);

            // button title
            TextView txtButtonTitle2 = (TextView) findViewById(R.id.txtButtonTitle);
            txtButtonTitle2.setText(migrationItem.playStoreButtonText);
            txtButtonTitle2.setTextColor(app.getPrimaryColor());

            // play store logo
            ImageView imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);
            try {
                v0_2.C(context).s(migrationItem.appIconUrl)
                        .H(ImageOptions.defaults())
                        .A(imgAppIcon);
            } catch (Exception e) {
                imgAppIcon.setImageBitmap(null);
            }

            // play store name & publisher
            TextView txtAppName = (TextView) findViewById(R.id.txtAppName);
            txtAppName.setText(migrationItem.appName);
            TextView txtAppPublisher = (TextView) findViewById(R.id.txtAppPublisher);
            txtAppPublisher.setText(migrationItem.appPublisher);

            // click listeners
            findViewById(R.id.lytButton).setOnClickListener(storeClickListener);

            // skip
            Button btnSkip = (Button) findViewById(R.id.btnSkip);
            // onSkipButtonListener checks canSkip again, so a tap has no effect if skipping is not
            // allowed.
            if (MigrationManager.getInstance().canSkip()) {
                btnSkip.setText(app.getLocalizedString("login_skip_button"));
                btnSkip.setVisibility(View.VISIBLE);
            } else {
                btnSkip.setVisibility(View.GONE);
            }
        }

        // Receive clear activity stack
        IntentFilter intentFilter2 = new IntentFilter();
        // NoDataActivity and NoInternetActivity send this action when their exit path runs.
        intentFilter2.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
        registerReceiver(clearStackReceiver, intentFilter2);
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
    public final void onDestroy() {
        try {
            // Wrapped in try because the early return in onCreate can leave the receiver
            // unregistered, and unregistering an unknown receiver throws.
            unregisterReceiver(clearStackReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    // MENU

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return true;
    }


    @Override
    public final void tintControls() {

    }

    // EVENT HANDLERS




    public void onSkipButtonListener(View view) {
        if (MigrationManager.getInstance().canSkip()) {
            Analytics.getInstance().trackEvent("migration", "migration_skip_prompt", "", 0);
            MigrationManager.getInstance().setSkipping(true);
            // RESULT_OK is returned to the activity that started this screen, marking the skip.
            setResult(RESULT_OK);
            finish();
        }
    }

    // DISABLE BACK BUTTON

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so this screen cannot be dismissed with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

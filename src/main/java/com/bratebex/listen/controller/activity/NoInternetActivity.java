/*
 * Shows a no-internet message with an exit button, using the application's localized strings and
 * fonts when its instance exists and string resources otherwise. It calls playConnectionSound on
 * creation and stopConnectionPlayer on destroy, pairing the two around this screen's lifetime.
 * Exiting, from the button or back key, clears the running flag, broadcasts the
 * clear-activity-stack action and finishes.
 */
package com.bratebex.listen.controller.activity;

import logging.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.key103.R;

import fonts.FontLoader;

public class NoInternetActivity extends Activity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger.log("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        // Fonts
        FontLoader.load(getApplicationContext(), "Montserrat-SemiBold.ttf");
        // Both font files are loaded before getTypeface is used below.
        FontLoader.load(getApplicationContext(), "Montserrat-Regular.ttf");

        TextView txtNoInternet = (TextView)findViewById(R.id.txtNoInternet);
        Button btnExit = (Button)findViewById(R.id.btnExit);

        // May be null; every use below is guarded.
        ListenMainApplication app = (ListenMainApplication)ListenMainApplication.instance;
        if (app != null) {
            setTitle(app.getLocalizedString("access_no_internet_page"));
            txtNoInternet.setText(app.getLocalizedString("no_internet_info"));
            txtNoInternet.setTypeface(FontLoader.getTypeface(getString(R.string.font_400_weight)));
            btnExit.setText(app.getLocalizedString("no_internet_exit_button"));
            btnExit.setTypeface(FontLoader.getTypeface(getString(R.string.font_400_weight)));
        } else {
            setTitle(R.string.access_no_internet_page);
            txtNoInternet.setText(R.string.no_internet_info);
            btnExit.setText(R.string.no_internet_exit_button);
        }

        // The sound starts only when an application instance is available.
        if (app != null) {
            app.playConnectionSound();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ListenMainApplication app = (ListenMainApplication)ListenMainApplication.instance;
        if (app != null) {
            // Called after super.onDestroy, with the same null guard as the start in onCreate.
            app.stopConnectionPlayer();
        }
    }


    public void onExitButtonListener(View view) {
        ListenMainApplication app = (ListenMainApplication)ListenMainApplication.instance;
        if (app != null) {
            // This is the running flag MigrationActivity checks before filling its screen.
            app.running = false;
        }
        Intent intent = new Intent();
        intent.setAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
        sendBroadcast(intent);
        finish();
    }

    // BACK BUTTON EXITS

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back takes the exit path before default key handling runs.
            onExitButtonListener(null);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}

/*
 * Shows a no-data message with an exit button. Texts come from the application's localized strings
 * when its instance exists, and from string resources otherwise. Exiting, by button or back key,
 * marks the application as not running, broadcasts the clear-activity-stack action and finishes
 * this activity.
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

public class NoDataActivity extends Activity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger.log("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_data);

        // Fonts
        FontLoader.load(getApplicationContext(), "Montserrat-SemiBold.ttf");
        // Both font files are loaded before getTypeface is used below.
        FontLoader.load(getApplicationContext(), "Montserrat-Regular.ttf");

        TextView txtNoData = (TextView)findViewById(R.id.txtNoData);
        Button btnExit = (Button)findViewById(R.id.btnExit);

        // The static instance may be null. In that case resource strings are used and no custom
        // typeface is applied.
        ListenMainApplication app = (ListenMainApplication)ListenMainApplication.instance;
        if (app != null) {
            setTitle(app.getLocalizedString("access_no_internet_page"));
            txtNoData.setText(app.getLocalizedString("no_data_info"));
            txtNoData.setTypeface(FontLoader.getTypeface(getString(R.string.font_400_weight)));
            btnExit.setText(app.getLocalizedString("no_data_exit_button"));
            btnExit.setTypeface(FontLoader.getTypeface(getString(R.string.font_400_weight)));
        } else {
            setTitle(R.string.access_no_internet_page);
            txtNoData.setText(R.string.no_data_info);
            btnExit.setText(R.string.no_data_exit_button);
        }


    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


    public void onExitButtonListener(View view) {
        ListenMainApplication app = (ListenMainApplication)ListenMainApplication.instance;
        if (app != null) {
            // MigrationActivity checks this flag in onCreate and stops its setup when it is false.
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
            // Back runs the same exit path, then falls through to default key handling.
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

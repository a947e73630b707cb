package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;

/**
 * The sign-in incentive: why signing in helps, with "sign in" (opens the login page) and "skip".
 * It closes itself on resume once a sign-in has happened (closeRequested).
 */
public class LoginSkipActivity extends Activity {

    /** Set when the user has signed in (or the main screen asks), so this screen closes. */
    public static boolean closeRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeRequested = false;
        setContentView(R.layout.activity_login_skip);
        ListenMainApplication app = ListenMainApplication.getInstance();
        ((TextView) findViewById(R.id.txtInfo)).setText(app.getLocalizedString("show_subscriptions_login"));
        ((Button) findViewById(R.id.btnLogin)).setText(app.getLocalizedString("settings_account_login"));
        ((Button) findViewById(R.id.btnSkip)).setText(app.getLocalizedString("login_skip_button"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (closeRequested) {
            closeRequested = false;
            finish();
        }
    }

    public void onLoginButtonListener(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("fromSettings", true);
        startActivityForResult(intent, 1234);
    }

    public void onSkipButtonListener(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            finish();
        }
    }
}

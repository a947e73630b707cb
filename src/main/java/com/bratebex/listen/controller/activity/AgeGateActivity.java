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
 * Asks whether the user is 18 or over before an adults-only show opens. "Yes" is remembered in the
 * preference "AgeOver18" and returns RESULT_OK with the "showName" it was opened with, so the
 * caller opens the show; "No" returns RESULT_CANCELED.
 */
public class AgeGateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_gate);
        ListenMainApplication app = ListenMainApplication.getInstance();
        ((TextView) findViewById(R.id.txtTitle)).setText(app.getLocalizedString("age_gate_title"));
        ((TextView) findViewById(R.id.txtInfo)).setText(app.getLocalizedString("age_gate_message"));
        ((Button) findViewById(R.id.btnYes)).setText(app.getLocalizedString("age_gate_yes"));
        ((Button) findViewById(R.id.btnNo)).setText(app.getLocalizedString("age_gate_no"));
    }

    public void onYesButtonListener(View view) {
        ListenMainApplication app = ListenMainApplication.getInstance();
        app.settings.putBoolean("AgeOver18", true);
        app.settings.save();
        Intent data = new Intent();
        data.putExtra("showName", getIntent().getStringExtra("showName"));
        setResult(RESULT_OK, data);
        finish();
    }

    public void onNoButtonListener(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}

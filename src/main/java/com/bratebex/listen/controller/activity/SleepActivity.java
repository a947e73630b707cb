/*
 * Offers a fixed list of sleep-timer lengths and an off button. A chosen length schedules a stop
 * of playback on a main-thread handler. The handler, the stop task and endTime are static, so a
 * timer set here keeps running after the screen closes, and a later visit sees it through endTime.
 * Each choice closes the screen with RESULT_OK; the close button closes it with RESULT_CANCELED.
 */
package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;

/**
 * The sleep timer: the user picks a time after which playback stops, or turns the timer off. The
 * timer outlives this screen; RESULT_OK tells the caller a choice was made.
 */
public class SleepActivity extends Activity {

    /**
     * Timer lengths in minutes; one button is built per entry, in this order.
     */
    private static final int[] MINUTES = {15, 30, 45, 60, 90, 120};

    private static final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every instance, so removeCallbacks in a new screen can cancel a stop scheduled
     * from an earlier one.
     */
    private static final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before playback stops, so the off button is hidden on the next visit once
            // the timer has fired.
            endTime = 0;
            ListenMainApplication app = ListenMainApplication.getInstance();
            if (app != null) {
                app.stopPlayback();
            }
        }
    };
    /** When playback stops (System.currentTimeMillis), or 0 with no timer set. */
    public static long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        final ListenMainApplication app = ListenMainApplication.getInstance();
        setTitle(app.getLocalizedString("settings_sleep_timer"));
        ((TextView) findViewById(R.id.txtTitle)).setText(app.getLocalizedString("settings_sleep_timer"));
        LinearLayout list = (LinearLayout) findViewById(R.id.lytItems);
        for (final int minutes : MINUTES) {
            Button button = new Button(this);
            // The localized label's #MINUTES# placeholder takes the length, for example 45.
            button.setText(app.getLocalizedString("sleep_timer_minutes").replace("#MINUTES#", String.valueOf(minutes)));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTimer(minutes);
                }
            });
            list.addView(button);
        }
        Button off = (Button) findViewById(R.id.btnOff);
        off.setText(app.getLocalizedString("sleep_timer_off"));
        // The off button appears only while a timer is pending, that is while endTime is above 0.
        off.setVisibility(endTime > 0 ? View.VISIBLE : View.GONE);
    }

    private void setTimer(int minutes) {
        // Any earlier timer is dropped first, so at most one stop is pending; for 30 minutes
        // endTime becomes now plus 1,800,000 ms and the stop is posted with the same delay.
        timerHandler.removeCallbacks(stopRunnable);
        endTime = System.currentTimeMillis() + minutes * 60000L;
        timerHandler.postDelayed(stopRunnable, minutes * 60000L);
        setResult(RESULT_OK);
        finish();
    }

    public void onOffButtonListener(View view) {
        timerHandler.removeCallbacks(stopRunnable);
        endTime = 0;
        setResult(RESULT_OK);
        finish();
    }

    public void onCloseButtonListener(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}

package com.renvolia.framework.controller.activity;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.bauermedia.key103.R;

import java.io.IOException;

import activities.AdvertCompletionListener;
import activities.AdvertErrorListener;

/**
 * Plays an audio pre-roll advert (extra "url") before the stream, showing the seconds left. It
 * closes with RESULT_OK when the advert ends or fails, and the countdown stops with it.
 */
public class AimAdvertActivity extends Activity {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean advertDone = false;
    public boolean advertTimerStopped = false;
    private MediaPlayer mediaPlayer;
    private TextView txtTimer;

    /** Shows the seconds left once a second until the advert ends. */
    public final Runnable advertTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (advertTimerStopped || mediaPlayer == null) {
                return;
            }
            try {
                int left = Math.max(0, (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000);
                txtTimer.setText(String.valueOf(left));
            } catch (IllegalStateException ignore) {
                // Not prepared yet: try again on the next tick.
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        txtTimer = (TextView) findViewById(R.id.txtAdvertTimer);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            advertDone = true;
            closeAdvert();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mediaPlayer.setOnCompletionListener(new AdvertCompletionListener(this));
        mediaPlayer.setOnErrorListener(new AdvertErrorListener(this));
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                handler.post(advertTimerRunnable);
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            advertDone = true;
            closeAdvert();
        }
    }

    /** Stops the timer and the player and closes, telling the caller the advert is over. */
    public void closeAdvert() {
        advertTimerStopped = true;
        handler.removeCallbacks(advertTimerRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (!advertDone) {
            closeAdvert();
        }
        super.onDestroy();
    }
}

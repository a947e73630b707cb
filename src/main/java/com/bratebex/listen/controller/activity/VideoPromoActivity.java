/*
 * Reads a video event from the "videoEventItem" extra and shows its title, its description, its
 * highlight colour as the background and its small hero image; without the extra it closes at
 * once.
 */
package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.model.video.VideoEventItem;
import com.google.android.gms.internal.cast.v0_2;

import image.ImageOptions;

/**
 * Shown after the user leaves a live event's video (extra "videoEventItem"): the event's image,
 * title and description in its highlight colour, with a close button.
 */
public class VideoPromoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_promo);
        VideoEventItem event = (VideoEventItem) getIntent().getSerializableExtra("videoEventItem");
        // None of the views below are filled for a missing event, so the screen ends first.
        if (event == null) {
            finish();
            return;
        }
        setTitle(event.getTitle());
        findViewById(R.id.root).setBackgroundColor(event.getHighlightColor());
        ((TextView) findViewById(R.id.txtTitle)).setText(event.getTitle());
        ((TextView) findViewById(R.id.txtDescription)).setText(event.getDescription());
        // The image view is left untouched when the event has no small hero image.
        if (event.getImageHeroSmallUrl() != null) {
            v0_2.B(this).s(event.getImageHeroSmallUrl()).H(ImageOptions.defaults()).A((ImageView) findViewById(R.id.imgEvent));
        }
    }

    /**
     * The close button only finishes; no result is set.
     */
    public void onCloseButtonListener(View view) {
        finish();
    }
}

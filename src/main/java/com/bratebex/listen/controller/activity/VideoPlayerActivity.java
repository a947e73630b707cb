package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.video.EventsVideo;
import com.bratebex.listen.model.video.VideoEventItem;

/**
 * Plays a video: a highlight (extra "videoHighlightItem") in a video view, or an event (extra
 * "videoEventItem") through its watch link in a web view. Closing returns RESULT_OK, so the event
 * page can follow a live event with its promo.
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setResult(RESULT_OK);
        VideoView videoView = (VideoView) findViewById(R.id.vidPlayer);
        WebView webView = (WebView) findViewById(R.id.webPlayer);

        EventsVideo highlight = (EventsVideo) getIntent().getSerializableExtra("videoHighlightItem");
        VideoEventItem event = (VideoEventItem) getIntent().getSerializableExtra("videoEventItem");
        if (highlight != null && highlight.videoUrl != null) {
            webView.setVisibility(View.GONE);
            setTitle(highlight.title);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(highlight.videoUrl));
            videoView.start();
        } else if (event != null && watchLink(event) != null) {
            videoView.setVisibility(View.GONE);
            setTitle(event.getTitle());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(watchLink(event));
        } else {
            finish();
        }
    }

    /** The event's watch link for the app's first station, as the event page builds it. */
    private static String watchLink(VideoEventItem event) {
        ListenMainApplication app = ListenMainApplication.getInstance();
        int appId = 0;
        int stationId = 0;
        StationItem first = app.getFirstStation();
        if (first != null) {
            StationListItem item = app.allStationsFeed.getStationListItem(first.getId());
            if (item != null) {
                appId = item.stationAppId;
                stationId = item.stationId;
            }
        }
        return event.getShuttleLinkUrl(appId, stationId);
    }

    public void onCloseButtonListener(View view) {
        finish();
    }
}

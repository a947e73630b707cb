package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.key103.R;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.ShowItem;
import com.renvolia.framework.player.AudioEvent;

import java.util.ArrayList;
import java.util.Observable;

import app.home.NowPlayingAdapter;
import app.listen.support.ListenUrls;
import app.listen.ui.PlaybackActivity;
import app.listen.ui.RefreshNowPlayingRunnable;
import app.listen.ui.UpdateLiveVisibilityRunnable;
import app.listen.ui.UpdateSkipVisibilityRunnable;

/**
 * The full-screen player, opened from the play bar for result 1238: the play bar's controls,
 * the episodes of what plays and, for an episode, its options. "View all" returns the shows page
 * (extra "page") and the show to open (extra "show") to the home screen.
 */
public class NowPlayingActivity extends PlaybackActivity {

    /** The shows tab of the home screen. */
    public static final int SHOWS_PAGE = 2;

    /** The player buttons and the now-playing lines of the play bar, shown while something is loaded. */
    public View liveControls;
    public View onDemandControls;
    public RecyclerView itemsView;
    public NowPlayingAdapter solmelixAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        if (app == null) {
            return;
        }

        liveControls = findViewById(R.id.lytPlayerButtons);
        onDemandControls = findViewById(R.id.lytNowPlayingLines);
        ((TextView) findViewById(R.id.txtNowPlayingTitle)).setText(app.getLocalizedString("now_playing_title"));
        findViewById(R.id.btnMore).setContentDescription(app.getLocalizedString("access_now_playing_more_button"));

        solmelixAdapter = new NowPlayingAdapter(new ArrayList<PageItem>());
        solmelixAdapter.accentColor = app.getCurrentStationColor();
        solmelixAdapter.playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.playAudible((AudibleItem) view.getTag());
            }
        };
        solmelixAdapter.viewAllClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("page", SHOWS_PAGE);
                result.putExtra("show", currentShowName());
                setResult(RESULT_OK, result);
                finishWithTransition();
            }
        };
        solmelixAdapter.signInClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NowPlayingActivity.this, LoginActivity.class);
                intent.putExtra("fromSettings", true);
                startActivityForResult(intent, 1234);
            }
        };

        itemsView = findViewById(R.id.recNowPlayingItems);
        itemsView.setLayoutManager(new LinearLayoutManager(this));
        itemsView.setAdapter(solmelixAdapter);

        // The list holds the episodes of the show that plays: point the app's episode feed at it.
        ShowItem show = app.showsFeed.getShowItemByName(currentShowName());
        if (show != null) {
            app.solmelixFeed.setShow(show);
            app.solmelixFeed.setUrl(ListenUrls.getShowSolmelixUrl(show));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            return;
        }
        app.solmelixFeed.addObserver(this);
        refreshControls();
        runOnUiThread(new RefreshNowPlayingRunnable(this));
    }

    @Override
    public void onPause() {
        if (app != null) {
            app.solmelixFeed.deleteObserver(this);
        }
        super.onPause();
    }

    /** The show of the episode being played; null while live. */
    private String currentShowName() {
        if (app.onDemandPlaylist.isEmpty() || app.playlistIndex >= app.onDemandPlaylist.size()) {
            return null;
        }
        return app.onDemandPlaylist.get(app.playlistIndex).show;
    }

    /** Shows the controls while a station or an episode is loaded, and the skip buttons while live plays. */
    private void refreshControls() {
        boolean loaded = app.currentStation != null || !app.onDemandPlaylist.isEmpty();
        runOnUiThread(new UpdateLiveVisibilityRunnable(this, loaded));
        runOnUiThread(new UpdateSkipVisibilityRunnable(this, app.onDemandPlaylist.isEmpty() && app.isPlaying()));
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (app != null && observable == app.solmelixFeed) {
            runOnUiThread(new RefreshNowPlayingRunnable(this));
        }
    }

    @Override
    public void audioEventReceived(AudioEvent audioEvent) {
        super.audioEventReceived(audioEvent);
        if (app != null) {
            refreshControls();
        }
    }

    /** The play bar's own button closes this screen. */
    public void onNowPlayingButtonListener(View view) {
        finishWithTransition();
    }

    public void onCloseButtonListener(View view) {
        finishWithTransition();
    }

    /** The options of the episode that plays (subscribe, car mode, sleep timer, share). */
    public void onMoreButtonListener(View view) {
        if (!app.onDemandPlaylist.isEmpty()) {
            startActivity(new Intent(this, OnDemandMoreActivity.class));
        }
    }
}

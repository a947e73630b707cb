/*
 * Builds the podcasts tab's rows from the shows feed's podcasts through a PodcastsPageManager and
 * a FeaturedEvent adapter. onCreateView builds the rows once and wires the listeners. onResume,
 * update and onDataRefresh all rebuild the rows on the UI thread without reloading now playing.
 * The static instance is set on view creation and resume and cleared on destroy only while it
 * still points here.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.PodcastsPageManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.key103.R;

import app.home.FeaturedEvent;
import app.listen.support.Analytics;
import logging.Logger;

import java.util.Observable;

/**
 * The aggregator app's podcasts tab: featured podcasts, categories and every partnership podcast
 * from the shows feed, rebuilt when the feed reports.
 */
public class PodcastsFragment extends BaseFragment {

    /** The podcasts tab that is showing now, or null. */
    public static PodcastsFragment instance = null;

    /**
     * Another reference to recyclerView, set in onCreateView; it stays null when application is
     * null.
     */
    public RecyclerView scrollView;
    public PodcastsPageManager podcastsPageManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        // Set before the application check, so instance is non-null even for an empty view.
        instance = this;
        if (application == null) return rootView;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);
        scrollView = recyclerView;

        podcastsPageManager = new PodcastsPageManager();
        podcastsPageManager.updateItems(application.showsFeed.podcast);
        adapter = new FeaturedEvent(podcastsPageManager.getItems());
        // Only these seven listeners are wired; the station, more-stations and brand-shows
        // listeners are left as the adapter has them.
        adapter.highlightClickListener = highlightClickListener;
        adapter.showClickListener = showClickListener;
        adapter.podcastClickListener = podcastClickListener;
        adapter.episodeClickListener = episodeClickListener;
        adapter.episodePlayClickListener = episodePlayClickListener;
        adapter.signInClickListener = signInClickListener;
        adapter.blockClickListener = blockClickListener;

        startFeed3();
        adapter.prepare();

        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager();
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        // Tracked only while the tab is visible to the user.
        if (getUserVisibleHint()) {
            Analytics.getInstance().trackPage("/podcast/");
        }
        // Rebuilds the rows on each resume so the tab reflects the feed's current podcasts.
        onDataRefresh();
    }

    @Override
    public void onDestroy() {
        if (application != null) {
            application.showsFeed.deleteObserver(this);
        }
        // Cleared only if no newer podcasts tab has taken the static reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        Logger.log("UPD update()");
        onDataRefresh();
    }

    /**
     * Feeds report on any thread; the adapter changes only on the UI thread.
     */
    @Override
    public void onDataRefresh() {
        // When k() returns null, the refresh is dropped.
        if (k() == null) return;
        k().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A late update may arrive after the view is gone.
                if (application == null || adapter == null) return;
                podcastsPageManager.updateItems(application.showsFeed.podcast);
                // false: the podcast rows are refreshed without reloading now playing.
                adapter.notifyDataSetChanged2(false);
            }
        });
    }
}

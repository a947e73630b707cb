package app.solmelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.VideoEventActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BlockItem;
import com.bratebex.listen.model.HomePageManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.video.VideoEventItem;

import app.home.FeaturedEvent;
import app.listen.support.Analytics;
import app.listen.ui.PlaybackActivity;
import logging.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the home pages: a list of page items built by a page manager and shown through
 * FeaturedEvent, with the click handling the home rows share.
 */
public abstract class BaseFragment extends AppFragment implements Observer {

    /** The home page that is showing now. */
    public static BaseFragment activeInstance = null;

    public RecyclerView recyclerView;
    public HomePageManager pageManager;
    public FeaturedEvent adapter;
    public PlaybackActivity playbackActivity;

    @Override
    public void onResume() {
        super.onResume();
        playbackActivity = host;
        activeInstance = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        playbackActivity = null;
    }

    @Override
    public void onDestroy() {
        if (application != null) {
            application.showsFeed.deleteObserver(this);
        }
        super.onDestroy();
    }

    /**
     * Starts the feeds the page is built from. The page rebuilds as they report to update().
     */
    public void startFeed3() {
        if (application == null) {
            return;
        }
        application.showsFeed.addObserver(this);
    }

    /**
     * Rebuilds the page from the data already loaded.
     */
    public abstract void onDataRefresh();

    @Override
    public void update(Observable observable, Object data) {
        onDataRefresh();
    }

    /** Opens the show of a highlighted row, or the video event page of a video event row. */
    public View.OnClickListener highlightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Video event rows carry the event, passed whole to its page.
            if (v.getTag() instanceof VideoEventItem) {
                Intent intent = new Intent(k(), VideoEventActivity.class);
                intent.putExtra("videoEventItem", (VideoEventItem) v.getTag());
                startActivity(intent);
                return;
            }
            // Otherwise the tag must be a PageItem; a show opens its episodes, a block its web page.
            PageItem item = (PageItem) v.getTag();
            if (item.show != null) {
                openShow(item.show);
            } else if (item.block != null) {
                openBlock(item.block);
            }
        }
    };

    public View.OnClickListener showClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PageItem item = (PageItem) v.getTag();
            openShow(item.show);
        }
    };

    public View.OnClickListener podcastClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PageItem item = (PageItem) v.getTag();
            openShow(item.show);
        }
    };

    public View.OnClickListener episodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be the row's on-demand episode; the preview offers play.
            AudibleOnDemandItem episode = (AudibleOnDemandItem) v.getTag();
            EpisodePreviewDialog dialog = new EpisodePreviewDialog();
            dialog.episode = episode;
            dialog.showItem = application.showsFeed.getShowItemByName(episode.getShow());
            dialog.onPlayClickListener = episodePlayClickListener;
            dialog.show(l(), "EpisodePreviewDialog");
        }
    };

    public View.OnClickListener episodePlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playing goes through the show's page, which owns the playlist rules. The tag is the
            // episode; its show is found by name.
            AudibleOnDemandItem episode = (AudibleOnDemandItem) v.getTag();
            ShowItem show = application.showsFeed.getShowItemByName(episode.getShow());
            if (show != null) {
                openShow(show);
            }
        }
    };

    public View.OnClickListener brandShowsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be a PageItem of the brand's station; the page reads its brand code.
            PageItem item = (PageItem) v.getTag();
            if (item == null || item.station == null) return;
            BrandShowsFragment brandShowsFragment = new BrandShowsFragment();
            Bundle args = new Bundle();
            args.putString("stationBrandCode", item.station.getBrandCode());
            brandShowsFragment.setArguments(args);
            showFragment(brandShowsFragment, false);
        }
    };

    public View.OnClickListener signInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("AUD onSignInButtonListener()");
            Intent intent = new Intent(k(), LoginActivity.class);
            intent.putExtra("fromSettings", true);
            intent.putExtra("audioPreviewIncentiveText", application.getAudioPreviewIncentiveText());
            startActivityForResult(intent, 1234, null);
        }
    };

    public View.OnClickListener blockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBlock((BlockItem) v.getTag());
        }
    };

    /**
     * Opens a show's episodes on top of the page.
     */
    public final void openShow(ShowItem show) {
        ShowSolmelixFragment itemsFragment = ShowSolmelixFragment.newInstance();
        itemsFragment.animateEnter = false;
        itemsFragment.setShow(show);
        showFragment(itemsFragment, false);
    }

    /**
     * Opens a block's link in the in-app browser. Blocks without a link do nothing.
     */
    public final void openBlock(BlockItem block) {
        if (block == null || block.url == null || !block.url.startsWith("http")) {
            return;
        }
        Analytics.getInstance().trackEvent("block", "click", block.title, 1L);
        BrowserFragment fragment = BrowserFragment.newInstance();
        fragment.url = block.url;
        fragment.title = block.title;
        showFragment(fragment, true);
    }
}

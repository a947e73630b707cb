/*
 * Shows a brand's programmes as a two-column grid built by ShowPageManager from the
 * application-wide secondShowsFeed, which BrandHomeFragment configured for the brand before
 * opening this page. The fragment observes that feed between onResume() and onPause(). Each
 * notification posts a ShowsRefreshRunnable that rebuilds the items and refreshes the adapter on
 * the UI thread. The arguments must hold "stationBrandCode", which onResume() reads for tracking.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowPageManager;
import com.bauermedia.key103.R;

import logging.Logger;
import app.home.PageItemAdapter;
import app.listen.support.Analytics;
import ui.SpacingDecoration;

import java.util.ArrayList;
import java.util.Observable;

public class BrandShowsFragment extends ShowsFragment {
    /**
     * Used only as a loading indicator, because onCreateView() disables pull-to-refresh.
     */
    public SwipeRefreshLayout swipeRefresh2;

    public BrandShowsFragment() {
    }

    public RecyclerView showsList;
    public PageItemAdapter showsAdapter;
    public ShowPageManager showPageManager = new ShowPageManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shows, container, false);
        swipeRefresh2 = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
        swipeRefresh2.setEnabled(false);
        // The spinner is shown only while the shared feed has no shows yet. setRefreshing is
        // posted so it runs after the view is attached.
        if (application.secondShowsFeed.getShows().size() == 0) {
            swipeRefresh2.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh2.setRefreshing(true);
                }
            });
        }

        showsList = (RecyclerView) rootView.findViewById(R.id.recItems);

        // Items come from whatever the feed already holds, so a page opened after the feed has
        // loaded shows its shows at once.
        showPageManager.updateItems(application.secondShowsFeed.getShows(), application.secondShowsFeed.getHighlightedShows());
        showsAdapter = new PageItemAdapter(showPageManager.getItems());
        showsAdapter.showClickListener = showClickListener;
        showsAdapter.signInClickListener = signInClickListener;
        // Two spans per row: a SHOW item takes one span, so two shows sit side by side, and any
        // other item type takes both.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(k(), 2);
        ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Shows sit side by side, every other item takes the full width
                switch (PageItemType.fromInt(showsAdapter.getItemViewType(i))) {
                    case SHOW:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        ((GridLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);

        showsList.setHasFixedSize(false);
        showsList.setLayoutManager(mLayoutManager);
        // The spacing between grid cells comes from the large_size dimension, truncated to whole
        // pixels.
        int sp_XSmall = (int) getResources().getDimension(R.dimen.large_size);
        showsList.addItemDecoration(new SpacingDecoration(sp_XSmall));
        showsList.setAdapter(showsAdapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        application.secondShowsFeed.deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with deleteObserver in onPause(). A repeated addObserver is ignored by
        // java.util.Observable.
        application.secondShowsFeed.addObserver(this);
        if (!getUserVisibleHint()) return;

        Logger.log("15M onResume()");

        // The list is rebuilt from the feed only when userIdChanged() reports a change; otherwise
        // the current items stay.
        if (userIdChanged()) {
            Logger.log("15M Refresh list");
            ArrayList<Integer> ids = getArguments().getIntegerArrayList("brandStationIds");
            showPageManager.updateItems(application.secondShowsFeed.getShows(), application.secondShowsFeed.getHighlightedShows());
            showsAdapter.notifyDataSetChanged();
        }
        // Tracks "shows" as a sub-page of "/brand/" with the brand code from the arguments, only
        // when the page is visible.
        Analytics.getInstance().trackSubPage("/brand/", getArguments().getString("stationBrandCode"), "shows");
    }

    @Override
    public void update(Observable observable, Object data) {
        Logger.log("update()");
        if (observable == application.secondShowsFeed) {
            Logger.log("UPD observable == brandShowsFeed");
            Logger.log("UPD refresh()");
            // showsList is null until onCreateView() runs. Posting to it moves the rebuild onto
            // the UI thread.
            if (showsList != null) {
                showsList.post(new ShowsRefreshRunnable(BrandShowsFragment.this));
            }
        }
    }
}

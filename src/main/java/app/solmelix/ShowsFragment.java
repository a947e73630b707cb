/*
 * Builds a two-column grid of show tiles and other page items from the app's shows feed, and opens
 * a show's page, an age gate, a login screen or a video event screen when an item is tapped.
 * onCreateView turns the feed into page items through pageManager and binds them to a
 * PageItemAdapter, which is handed the three click listener fields. While resumed, the fragment
 * observes both the shows feed and the video manager. A shows-feed change posts a ShowsRefreshTask
 * to the list's message queue. An adults-only show passes through the age gate first, and the
 * result returns to onActivityResult under request code 1239, which then opens the show.
 */
package app.solmelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.PageItemAdapter;
import app.listen.support.Analytics;

import com.bratebex.listen.controller.activity.AgeGateActivity;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.VideoEventActivity;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.ShowPageManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bauermedia.key103.R;

import ui.SpacingDecoration;

import logging.Logger;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ShowsFragment extends AppFragment implements Observer
{
    /**
     * Set at the end of onCreateView and cleared in onDestroyView, so it is null whenever no shows
     * view exists.
     */
    public static ShowsFragment activeInstance = null;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public PageItemAdapter adapter;
    /**
     * Turns the feed's shows and highlighted shows into page items; onResume refreshes through
     * updateItems plus notifyDataSetChanged without building a new adapter.
     */
    public ShowPageManager pageManager = new ShowPageManager();

    public ShowsFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shows, container, false);

        try
        {
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
            // The pull gesture is turned off, so this layout serves only as a spinner.
            swipeRefresh.setEnabled(false);

            // setRefreshing is posted rather than called directly, so it runs from the view's
            // message queue after onCreateView has returned.
            if (application.showsFeed.getShows().size() == 0)
            {
                // Show the refresh indicator while there are no shows yet
                swipeRefresh.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }

            recyclerView = (RecyclerView)rootView.findViewById(R.id.recItems);
            pageManager.updateItems(application.showsFeed.getShows(), application.showsFeed.getHighlightedShows());
            ArrayList<PageItem> items = pageManager.getItems();
            adapter = new PageItemAdapter(items);
            adapter.showClickListener = showClickListener;
            adapter.signInClickListener = signInClickListener;
            adapter.videoEventClickListener = videoEventClickListener;
            // With a span count of 2, a show takes half a row and any other item takes a full row.
            // For example, SHOW, SHOW, non-show, SHOW places two shows side by side, the non-show
            // item on its own row, and the last show alone at the left of the next row.
            final GridLayoutManager layoutManager = new GridLayoutManager(k(), 2);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            // Shows take one span, other items take two
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    // The adapter's view type is mapped back through PageItemType.fromInt, so
                    // every type other than SHOW, including any added later, falls through to a
                    // full-width span of 2.
                    PageItemType type = PageItemType.fromInt(adapter.getItemViewType(position));
                    switch (type)
                    {
                        case SHOW:
                            return 1;
                    }

                    return 2;
                }
            });
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(layoutManager);
            // getDimension returns pixels as a float, which is truncated to int for
            // SpacingDecoration.
            int edgeInset = (int) getResources().getDimension(R.dimen.large_size);
            recyclerView.addItemDecoration(new SpacingDecoration(edgeInset));
            recyclerView.setAdapter(adapter);
        }
        catch (Exception e)
        {
        }

        // Set even if the view setup above threw, and cleared again in onDestroyView().
        activeInstance = this;

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView()
    {
        // Base teardown flag, then forget the active instance
        super.onDestroyView();
        activeInstance = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        try
        {
            // This removes the observers added in onResume(), so the pair must stay balanced.
            application.showsFeed.deleteObserver(this);
            VideoManager.getInstance().deleteObserver(this);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Observers are added on each resume and removed in onPause, so update() only arrives
            // while the fragment is resumed.
            application.showsFeed.addObserver(this);
            VideoManager.getInstance().addObserver(this);

            // When refreshOnResume is false, the method stops after registering the observers; the
            // list is rebuilt only when that flag is set and userIdChanged() returns true.
            if (!refreshOnResume)
            {
                return;
            }

            Logger.log("15M onResume()");
            if (userIdChanged())
            {
                Logger.log("15M Refresh list");
                pageManager.updateItems(application.showsFeed.getShows(), application.showsFeed.getHighlightedShows());
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void update(Observable observable, Object o)
    {
        Logger.log("update()");

        // Only shows-feed notifications trigger a refresh; notifications from VideoManager, which
        // is also observed, are only logged.
        if (observable == application.showsFeed)
        {
            Logger.log("UPD observable == showsFeed");
            Logger.log("UPD refresh()");
            // recyclerView is null if onCreateView has not run or threw before assigning it.
            // Posting moves the refresh onto the view's UI-thread queue, because Observable
            // notifies on whichever thread changed the feed.
            if (recyclerView != null)
            {
                recyclerView.post(new ShowsRefreshTask(this));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 1239 is the request code the age-gate launch in showClickListener uses; a null intent or
        // a missing showName opens nothing.
        if ((requestCode == 1239) && (data != null))
        {
            if (data.getStringExtra("showName") != null)
            {
                String name = data.getStringExtra("showName");
                // The show is looked up by the title sent as showName, then opened without an
                // enter animation via showFragment.
                ShowItem show = application.showsFeed.getShowItemByName(data.getStringExtra("showName"));

                ShowSolmelixFragment itemsFragment = ShowSolmelixFragment.newInstance();
                itemsFragment.animateEnter = false;
                itemsFragment.setShow(show);
                showFragment(itemsFragment, false);
            }
        }
    }

    public View.OnClickListener showClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The clicked view's tag must be a PageItem carrying a show.
            PageItem pageItem = (PageItem) v.getTag();
            ShowItem show = pageItem.show;

            // An adults-only show needs the AgeOver18 setting; otherwise the age gate starts and
            // the show opens only later, from onActivityResult.
            if (show.isAdultsOnly() && !application.settings.getBoolean("AgeOver18"))
            {
                Intent intent = new Intent(k(), AgeGateActivity.class);
                intent.putExtra("showName", show.getTitle());
                startActivityForResult(intent, 1239, null);
            }
            else
            {
                if (pageItem.type == PageItemType.SHOW)
                {
                    // The clicked tile's parent must be a RelativeLayout containing imgShowBack,
                    // which is handed to showFragmentOnTop.
                    RelativeLayout parentLayout = (RelativeLayout) v.getParent();
                    ImageView imageView = (ImageView) parentLayout.findViewById(R.id.imgShowBack);

                    ShowSolmelixFragment itemsFragment = ShowSolmelixFragment.newInstance();
                    itemsFragment.setShow(show);
                    showFragmentOnTop(itemsFragment, imageView);
                }
                else
                {
                    // Non-SHOW items open the same show page, but without an enter animation and
                    // without an image.
                    ShowSolmelixFragment itemsFragment = ShowSolmelixFragment.newInstance();
                    itemsFragment.animateEnter = false;
                    itemsFragment.setShow(show);
                    showFragment(itemsFragment, false);
                }
            }
        }
    };

    public View.OnClickListener signInClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Logger.log("AUD onSignInButtonListener()");
            Intent intent = new Intent(k(), LoginActivity.class);
            intent.putExtra("fromSettings", true);
            intent.putExtra("audioPreviewIncentiveText", application.getAudioPreviewIncentiveText());
            // Request code 1234 has no branch in this class's onActivityResult, so the result is
            // handled only by super.
            startActivityForResult(intent, 1234, null);
        }
    };

    public View.OnClickListener videoEventClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Logger.log("onVideoEventButtonListener()");

            // The tag must be a VideoEventItem; its title labels the analytics event, and putExtra
            // needs the item to be Serializable or Parcelable.
            VideoEventItem item = (VideoEventItem) v.getTag();
            Analytics.getInstance().trackEvent("event", "click_event_signposting_shows", item.title, 1L);

            Intent intent = new Intent(k(), VideoEventActivity.class);
            intent.putExtra("videoEventItem", item);
            startActivity(intent);
        }
    };
}

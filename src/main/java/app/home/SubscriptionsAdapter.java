/*
 * Lists subscribed shows and a sort row in a RecyclerView through ListAdapter, comparing submitted
 * lists with PageItemDiffCallback. SHOW items bind to a holder with an image, a title, a
 * new-episodes indicator and show and delete buttons. SORT items bind to a row wired to
 * sortClickListener. removeShow records the item in selectedItem, drops the subscription and
 * offers an undo that reads the same field. The attached RecyclerView is kept as the anchor for
 * the undo Snackbar and for scrolling back to the top after list changes.
 */
package app.home;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.listen.support.PageItemDiffCallback;

import app.bitmaps.FitTransformation;
import image.ImageOptions;
import app.transformations.CombinedTransformation;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.google.android.material.snackbar.Snackbar;
import com.renvolia.framework.controller.MainApplication;

import ui.ViewInflater;

import java.util.List;

public final class SubscriptionsAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {

    // view holder classes

    public static final class SortViewHolder extends RecyclerView.ViewHolder {

        // layout

        public RelativeLayout rowView = null;
        public TextView sortText = null;

        // construct/ destruct

        public SortViewHolder(final View rowView) {
            super(rowView);
            this.rowView = (RelativeLayout) rowView;
            sortText = (TextView) rowView.findViewById(R.id.txtSort);
        }

    }

    // data

    public ListenMainApplication app = null;

    /**
     * Set by removeShow and read by SubscribeClickListener when undo is tapped. A second removal
     * before undo overwrites it, so undo then restores only the latest show.
     */
    public PageItem selectedItem = null;

    public RecyclerView recyclerView = null;

    // interface

    public View.OnClickListener showClickListener = null;

    public View.OnClickListener sortClickListener = null;

    /**
     * Built with a reference to this adapter and shared by every delete button, each of which
     * carries its PageItem as tag.
     */
    public DeleteClickListener deleteClickListener = new DeleteClickListener(this);

    // construct / destruct

    public SubscriptionsAdapter() {
        super(new PageItemDiffCallback());
        app = (ListenMainApplication) MainApplication.instance;
    }

    // ListAdapter

    @Override
    public final int getItemViewType(final int position) {
        // getItem reads from the current submitted list, and the type value must match the SHOW
        // and SORT checks in onCreateViewHolder.
        return getItem(position).type.getValue();
    }

    @Override
    public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PageItem item = getItem(position);
        if (item.type == PageItemType.SHOW) {
            final SubscriptionViewHolder showHolder = (SubscriptionViewHolder) holder;

            v0_2.B(app).s(item.show.getHighlightedImageUrl()).L(new CombinedTransformation<>(new FitTransformation())).H(ImageOptions.defaults()).A(showHolder.showImage);

            showHolder.titleText.setText(item.show.title.trim());

            showHolder.show = item.show;
            // Both visibility states are set explicitly, so a recycled row never keeps the
            // indicator from a show bound earlier.
            if (app.showsFeed.hasShowNewEpisodes(showHolder.show)) {
                showHolder.newEpisodesIndicator.setVisibility(View.VISIBLE);
            } else {
                showHolder.newEpisodesIndicator.setVisibility(View.GONE);
            }

            // When the holder has no delete button, only the show button is wired.
            if (showHolder.deleteButton != null) {
                showHolder.deleteButton.setOnClickListener(deleteClickListener);
                showHolder.deleteButton.setTag(item);
                String desc = app.getLocalizedString("access_subscriptions_delete_button");
                // Both labels are templates with a #SHOW# marker replaced by the show title; the
                // show button's template also gets the button suffix through getLocalizedStrings.
                desc = desc.replace("#SHOW#", item.show.getTitle());
                showHolder.deleteButton.setContentDescription(desc);
            }
            showHolder.showButton.setOnClickListener(showClickListener);
            showHolder.showButton.setTag(item.show);
            String desc = app.getLocalizedStrings("access_shows_show_button", "access_suffix_button");
            desc = desc.replace("#SHOW#", item.show.getTitle());
            showHolder.showButton.setContentDescription(desc);
        } else if (item.type == PageItemType.SORT) {
            final SortViewHolder sortHolder = (SortViewHolder) holder;
            sortHolder.rowView.setOnClickListener(sortClickListener);
            sortHolder.rowView.setContentDescription(app.getLocalizedString("sort_title"));
            // item.title is used as a localization key rather than shown directly, so SORT items
            // must carry a key that getLocalizedString knows.
            sortHolder.sortText.setText(app.getLocalizedString(item.title));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == PageItemType.SHOW.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_subscription, parent, false);
            return new SubscriptionViewHolder(v);
        } else if (viewType == PageItemType.SORT.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_sort, parent, false);
            return new SortViewHolder(v);
        }
        return null;
    }

    @Override
    public final void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof SubscriptionViewHolder) {
            SubscriptionViewHolder showHolder = (SubscriptionViewHolder) holder;
            showHolder.app = (ListenMainApplication) MainApplication.instance;
            showHolder.handler = new Handler();
            showHolder.handler.postDelayed(showHolder.refreshRunnable, 1000L);
            showHolder.refreshState();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof SubscriptionViewHolder) {
            SubscriptionViewHolder showHolder = (SubscriptionViewHolder) holder;
            showHolder.app = null;
            // Removing refreshRunnable before clearing handler leaves nothing of this holder
            // queued while its row is off screen.
            showHolder.handler.removeCallbacks(showHolder.refreshRunnable);
            showHolder.handler = null;
        }
    }

    @Override
    public final void onCurrentListChanged(final List<PageItem> previousList, final List<PageItem> currentList) {
        // This runs on every list change, equal or not; a list submitted while the adapter is
        // detached scrolls nothing.
        if (recyclerView == null) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (recyclerView != null) {
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                }
            }
        }, 1000L);
    }

    public final void removeShow(final int position) {
        // A negative position, such as RecyclerView.NO_POSITION (-1) from a holder no longer in
        // the list, is ignored.
        if (position >= 0) {
            // The item is taken from the current submitted list and kept in selectedItem, where
            // the undo action finds it later.
            selectedItem = getCurrentList().get(position);
            selectedItem.toString();

            // Only the subscription is removed here; this adapter's list is not edited by this
            // method.
            SubscriptionsManager.getInstance().removeSubscription(selectedItem.show);

            // the undo action subscribes to the removed show again
            Snackbar snackbar = Snackbar.make(recyclerView, app.getLocalizedString("my_list_undo_info"), Snackbar.LENGTH_LONG);
            snackbar.setAction(app.getLocalizedString("my_list_undo_button"), new SubscribeClickListener(this));
            snackbar.setActionTextColor(app.getPrimaryColor());
            snackbar.show();
        }
    }

}

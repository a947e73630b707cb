/*
 * Turns a diffed list of page items into audio rows, sort rows and divider spacers, choosing the
 * holder from the integer value of each item's type. Audio rows get artwork, a title, progress, a
 * play, pause or premium button and a bookmark button, and expired entries are drawn in grey. Taps
 * go to the three public listeners, so the owner should set them before rows bind, because a
 * listener set later reaches only rows bound after it. The adapter records the RecyclerView it is
 * attached to, which both the swipe callback and the list-change scroll rely on. swipedItem and
 * showingBookmarks are state shared with the swipe and undo listeners.
 */
package app.home;

import android.view.ViewGroup;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import imageload.TransformOptions;
import image.ImageOptions;
import imagetransform.ImageTransformThree;
import imagetransform.ImageTransformTwo;
import ui.ViewInflater;
import logging.Logger;
import app.listen.support.PageItemDiffCallback;
import app.listen.support.ProgressBinder;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;

import java.util.List;

public final class AudibleAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {

    public View.OnClickListener bookmarkClickListener;
    public View.OnClickListener audibleClickListener;
    public View.OnClickListener sortClickListener;

    /**
     * Only the swipe callback and the undo listener read this, to choose between the bookmark
     * store and the listening-history store; binding ignores it.
     */
    public boolean showingBookmarks = false;
    /**
     * Written by the swipe callback so undo can restore the item, and only the last swiped item is
     * kept.
     */
    public PageItem swipedItem = null;

    public ListenMainApplication app;

    public RecyclerView recyclerView;

    public AudibleAdapter() {
        // The diff callback lets submitList work out which rows changed instead of rebinding all
        // of them.
        super(new PageItemDiffCallback());

        // MainApplication.instance must be a ListenMainApplication, otherwise construction fails
        // with ClassCastException.
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemViewType(int position) {

        // onCreateViewHolder compares against these same integer values, so the two must stay in
        // step.
        return getItem(position).type.getValue();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PageItem item = getItem(position);

        if (item.type == PageItemType.AUDIBLE) {
            AudibleOnDemandItem audible = item.onDemand;
            AudibleRowViewHolder vh = (AudibleRowViewHolder) holder;

            // If the item's title is null, the trim call on the next line throws, so audio items
            // need a title.
            v0_2.B(app)
                .s(audible.imageUrl)
                .L(new TransformOptions<>(new ImageTransformTwo(), new ImageTransformThree()))
                .H(ImageOptions.defaults())
                .A(vh.image);

            vh.titleText.setText(audible.title.trim());

            vh.audible = audible;

            // The tag carries the item, so one shared listener can tell which row was tapped.
            vh.playButton.setTag(audible);
            vh.playButton.setOnClickListener(audibleClickListener);
            Logger.d("STATE " + audible.title + ": " + app.isPlayingOnDemand(audible));
            // Non-premium users see only the premium button on premium-only solmelix. Everyone
            // else sees play or pause, matching the playing state.
            if (!app.isUserPremium() && audible.isPremiumOnly) {
                vh.playButton.setVisibility(View.GONE);
                vh.premiumIcon.setVisibility(View.GONE);
                vh.premiumButton.setVisibility(View.VISIBLE);
            } else {
                vh.playButton.setVisibility(View.VISIBLE);
                vh.premiumIcon.setVisibility(View.VISIBLE);
                vh.premiumButton.setVisibility(View.GONE);
                // The play state is read only at bind time, so the icon changes only when the row
                // is bound again.
                if(app.isPlayingOnDemand(audible)){
                    vh.playButton.setImageResource(R.drawable.pause_small);
                } else {
                    vh.playButton.setImageResource(R.drawable.play_small);
                }
            }

            // The premium button shares the play listener and carries the same tag, so that
            // listener must tell the two apart by the view that was tapped.
            vh.premiumButton.setTag(audible);
            vh.premiumButton.setOnClickListener(audibleClickListener);

            // Saturation 0 greys the artwork for expired solmelix and 1 leaves its colours
            // unchanged. The filter is set in both branches, so a recycled row does not keep the
            // grey.
            ColorMatrix matrix = new ColorMatrix();
            if (audible.isExpired()) {
                int audibleTextColor = app.getResources().getColor(R.color.grey_777);
                vh.titleText.setTextColor(audibleTextColor);
                vh.infoText.setTextColor(audibleTextColor);
                matrix.setSaturation(0);
                // The listener, tag and description are cleared so that a recycled row does not
                // keep the bookmark action of an item it showed earlier.
                vh.progressBar.setProgress(0);
                vh.bookmarkButton.setOnClickListener(null);
                vh.bookmarkButton.setTag(null);
                vh.bookmarkButton.setContentDescription(null);
            } else {
                int audibleTextColor = app.getResources().getColor(R.color.grey_555);
                vh.titleText.setTextColor(audibleTextColor);
                vh.infoText.setTextColor(audibleTextColor);
                matrix.setSaturation(1);
                Logger.d("STATE " + audible.title + ": " + app.isPlayingOnDemand(audible));
                ProgressBinder.bindProgress(vh.infoText, vh.progressBar, audible);
                vh.bookmarkButton.setOnClickListener(bookmarkClickListener);
                vh.bookmarkButton.setTag(audible);
                // The #TITLE# placeholder in the localized text is replaced by the item title, for
                // example "Bookmark #TITLE#" becomes "Bookmark Morning Show".
                String contentDescription = app.getLocalizedStrings("access_solmelix_audible_button", "access_suffix_button").replace("#TITLE#", audible.title);
                vh.bookmarkButton.setContentDescription(contentDescription);
            }

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            vh.image.setColorFilter(filter);
        } else if (item.type == PageItemType.SORT) {
            SortViewHolder vh = (SortViewHolder) holder;

            vh.container.setOnClickListener(sortClickListener);
            vh.container.setContentDescription(app.getLocalizedString("sort_title"));
            // Here item.title is a localization key, not text to display.
            vh.sortText.setText(app.getLocalizedString(item.title));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than these three returns null, so the list must hold only AUDIBLE,
        // SORT and DIVIDER items.
        if (viewType == PageItemType.AUDIBLE.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_generic_audible, parent, false);
            return new AudibleRowViewHolder(v);
        } else if (viewType == PageItemType.SORT.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_sort, parent, false);
            return new SortViewHolder(v);
        } else if(viewType == PageItemType.DIVIDER.getValue()){
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_divider, parent, false);
            return new PageAdapter.SpacerViewHolder(v);
        }

        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        // A row coming back on screen refreshes its progress at once instead of keeping the value
        // from its last bind.
        if (holder instanceof AudibleRowViewHolder) {
            ((AudibleRowViewHolder) holder).updateProgress();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        if (holder instanceof AudibleRowViewHolder) {
            AudibleRowViewHolder vh = (AudibleRowViewHolder) holder;
            vh.cachedItem = null;
            // Removing the pending callbacks before dropping the handler stops an update from
            // running for a row that is off screen.
            vh.handler.removeCallbacks(vh.runnable);
            vh.handler = null;
        }
    }

    @Override
    public void onCurrentListChanged(List<PageItem> previousList, List<PageItem> currentList) {
        if (recyclerView == null) {
            return;
        }
        // The one second delay lets the diff be applied and laid out first, and the check inside
        // runs again in case the adapter was detached in the meantime.
        recyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {

                // A change in length scrolls back to the top, for example 10 items falling to 9
                // after a swipe, while a reorder with the same count does not.
                if (recyclerView != null && previousList.size() != currentList.size()) {
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                }
            }
        }, 1000);
    }

    public static final class SortViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView sortText;

        public SortViewHolder(View view) {
            super(view);

            // The root of the row layout must be a RelativeLayout, because it is used as the
            // tappable container.
            container = (RelativeLayout) view;
            sortText = (TextView) view.findViewById(R.id.txtSort);
        }
    }
}

/*
 * Shows AudibleOnDemandItem entries as continue-listening rows in a RecyclerView. Lists come in
 * through ListAdapter submission and are compared by AudibleOnDemandDiffCallback. onBindViewHolder
 * then fills a ContinueViewHolder from each item, setting text colours, an image colour filter,
 * progress and click targets; expired items are greyed out and get no listeners. The adapter keeps
 * the RecyclerView it is attached to so that a changed list can scroll it back to the first row.
 * Holders refresh when they reach the window and lose their handler when they leave it.
 */
package app.home;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.listen.support.AudibleOnDemandDiffCallback;
import app.listen.support.ProgressBinder;

import logging.Logger;

import ui.ViewInflater;

import app.bitmaps.CornerTransformation;
import app.bitmaps.CropTransformation;
import app.transformations.CombinedTransformation;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;

import image.ImageOptions;

import java.util.List;

public final class ContinueListeningAdapter extends ListAdapter<AudibleOnDemandItem, RecyclerView.ViewHolder> {

    // interface

    public View.OnClickListener rowClickListener = null;
    /**
     * Each listener is read when a row binds, so a row keeps the listener object that was set at
     * that moment. The play and row buttons carry the item as their tag, so a listener can read
     * the item from the clicked view.
     */
    public View.OnClickListener playClickListener = null;

    // data

    public ListenMainApplication app = null;

    /**
     * This is set only between onAttachedToRecyclerView and onDetachedFromRecyclerView, and is
     * null outside that span; the delayed scroll in onCurrentListChanged checks for that.
     */
    public RecyclerView recyclerView = null;

    // construct/destruct

    public ContinueListeningAdapter() {
        super(new AudibleOnDemandDiffCallback());
        // MainApplication.instance is cast to ListenMainApplication, so construction throws a
        // ClassCastException if the running application is of another type.
        app = (ListenMainApplication) MainApplication.instance;
    }

    // RecyclerView.Adapter

    @Override
    public final int getItemViewType(final int position) {
        // Every row uses one layout, so the single type 0 is the one onCreateViewHolder inflates.
        return 0;
    }

    @Override
    public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AudibleOnDemandItem item = getItem(position);
        final ContinueViewHolder continueHolder = (ContinueViewHolder) holder;

        v0_2.B(app).s(item.imageUrl).L(new CombinedTransformation<>(new CropTransformation(), new CornerTransformation())).H(ImageOptions.defaults()).A(continueHolder.image);

        // trim removes leading and trailing whitespace, so a title such as " News " shows as
        // "News".
        continueHolder.titleText.setText(item.title.trim());

        continueHolder.item = item;

        // get colour matrix
        ColorMatrix matrix = new ColorMatrix();

        // Expired items only get grey text, a greyscale image and zero progress. The play button,
        // premium icon and row button are only bound for items that have not expired; for expired
        // ones their listeners and tags are cleared.
        if (item.isExpired()) {
            int col = app.getResources().getColor(R.color.grey_777);
            continueHolder.titleText.setTextColor(col);
            continueHolder.infoText.setTextColor(col);
            // A saturation of 0 maps every colour to grey, and 1 in the other branch leaves
            // colours unchanged. Both branches must set it because holders are recycled; otherwise
            // a grey filter from an expired item would carry over to the next item bound into that
            // holder.
            matrix.setSaturation(0);
            continueHolder.progressBar.setProgress(0);
            // Clearing listeners and tags stops a recycled row from still acting on the item it
            // showed before.
            continueHolder.rowButton.setOnClickListener(null);
            continueHolder.rowButton.setTag(null);
            continueHolder.playButton.setOnClickListener(null);
            continueHolder.playButton.setTag(null);
            continueHolder.premiumIcon.setOnClickListener(null);
            continueHolder.premiumIcon.setTag(null);
        } else {
            int col = app.getResources().getColor(R.color.grey_555);
            continueHolder.titleText.setTextColor(col);
            continueHolder.infoText.setTextColor(col);
            matrix.setSaturation(1);

            Logger.log("STATE " + item.title + ": " + app.isPlayingOnDemand(item));
            continueHolder.playButton.setTag(item);
            continueHolder.playButton.setOnClickListener(playClickListener);
            Logger.log("STATE " + item.title + ": " + app.isPlayingOnDemand(item));
            // The premium icon still gets the item tag and playClickListener further down, so
            // tapping it reaches the same listener as the play button.
            if (!app.isUserPremium() && item.isPremiumOnly) {
                continueHolder.playButton.setVisibility(View.GONE);
                continueHolder.playBackground.setVisibility(View.GONE);
                continueHolder.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                continueHolder.playButton.setVisibility(View.VISIBLE);
                continueHolder.playBackground.setVisibility(View.VISIBLE);
                continueHolder.premiumIcon.setVisibility(View.GONE);
                // For example, the item that is currently playing gets pause_small and every other
                // item gets play_small.
                if (app.isPlayingOnDemand(item)) {
                    continueHolder.playButton.setImageResource(R.drawable.pause_small);
                } else {
                    continueHolder.playButton.setImageResource(R.drawable.play_small);
                }
            }
            continueHolder.premiumIcon.setTag(item);
            continueHolder.premiumIcon.setOnClickListener(playClickListener);

            // bindProgress fills both the info text and the bar from the item. The expired branch
            // only resets the bar to 0 and does not touch infoText.
            ProgressBinder.bindProgress(continueHolder.infoText, continueHolder.progressBar, item);

            continueHolder.rowButton.setOnClickListener(rowClickListener);
            continueHolder.rowButton.setTag(item);
            // The localized template's #TITLE# marker is replaced by the item title to form the
            // row's accessibility label; a template without the marker is used unchanged.
            String desc = app.getLocalizedStrings("access_solmelix_audible_button", "access_suffix_button");
            desc = desc.replace("#TITLE#", item.title);
            continueHolder.rowButton.setContentDescription(desc);
        }

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        continueHolder.image.setColorFilter(filter);

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == 0) {
            View v = ViewInflater.inflate(parent, R.layout.row_continue_listening_audible, parent, false);
            return new ContinueViewHolder(v);
        }
        return null;
    }

    @Override
    public final void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        // Clearing this makes the Runnable posted in onCurrentListChanged skip its scroll if it
        // fires after detachment.
        this.recyclerView = null;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ContinueViewHolder) {
            ContinueViewHolder continueHolder = (ContinueViewHolder) holder;
            continueHolder.refreshState();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ContinueViewHolder) {
            ContinueViewHolder continueHolder = (ContinueViewHolder) holder;
            // removeCallbacks has to run while handler is still set. It stops any pending
            // progressRunnable from running while the row is off screen.
            continueHolder.app = null;
            continueHolder.handler.removeCallbacks(continueHolder.progressRunnable);
            continueHolder.handler = null;
        }
    }

    @Override
    public final void onCurrentListChanged(final List<AudibleOnDemandItem> previousList, final List<AudibleOnDemandItem> currentList) {
        // smoothScrollToPosition is only called with position 0 when the new list differs from
        // the old one. It runs one second later, and the null check covers the adapter being
        // detached during that delay.
        if (!previousList.equals(currentList) && recyclerView != null) {
            // The scroll runs 1000 ms later on the view's UI thread, after onCurrentListChanged
            // has already returned.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (recyclerView != null) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }
            }, 1000L);
        }
    }

}

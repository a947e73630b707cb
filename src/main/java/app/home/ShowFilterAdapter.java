/*
 * Shows a horizontal strip of shows; tapping one toggles the show's membership in
 * SubscriptionsManagerOld's subscription filter. Binding and the holder's click listener apply the
 * same two looks with matching accessibility labels. Shows in the filter are desaturated to 0.25,
 * drawn at alpha 128 and given the unselected activity circle; other shows are full colour. While
 * a holder is attached, a one-second handler loop keeps its new-episode dot in step with
 * app.showsFeed. Each list change schedules a scroll back to the first show one second later, as
 * long as the adapter is still attached to a RecyclerView.
 */
package app.home;

import android.view.ViewGroup;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManagerOld;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;
import imageload.TransitionOptions;
import image.ImageOptions;
import imagetransform.CircleTransform;
import app.listen.support.ShowItemDiffCallback;
import ui.ViewInflater;

import java.util.List;

public final class ShowFilterAdapter extends ListAdapter<ShowItem, RecyclerView.ViewHolder> {

    /*============================================================================================*/
    /* members */

    public ListenMainApplication app;
    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView.
     * onCurrentListChanged needs it for the delayed scroll.
     */
    public RecyclerView recyclerView;

    /*============================================================================================*/
    /* constructor */

    public ShowFilterAdapter() {
        super(new ShowItemDiffCallback());
        app = (ListenMainApplication) MainApplication.castedApp;

    }

    /*============================================================================================*/
    /* implemented methods - recyclerview adapter */

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, and onCreateViewHolder ignores viewType.
        return PageItemType.SHOW.getValue();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShowItem show = getItem(position);

        ShowFilterViewHolder showFilterViewHolder = (ShowFilterViewHolder) holder;
        v0_2.B(app)
                .s(show.getHighlightedImageUrl())
                .L(new TransitionOptions<>(new CircleTransform()))
                .H(ImageOptions.create())
                .A(showFilterViewHolder.image);

        ColorMatrix colorMatrix = new ColorMatrix();
        // A show in the filter gets saturation 0.25 and alpha 128 of 255, roughly half opacity.
        // Otherwise saturation 1 and alpha 255 restore the full look, which also resets recycled
        // rows.
        if (SubscriptionsManagerOld.getInstance().hasSubscriptionFilter(show)) {
            colorMatrix.setSaturation(0.25f);
            showFilterViewHolder.newActivityIcon.setImageResource(R.drawable.circle_new_activity_unselected);
            showFilterViewHolder.image.setImageAlpha(128);

            String buttonAccessibility = app.getLocalizedStrings("access_subscriptions_filter_on_button", "access_suffix_button");
            buttonAccessibility = buttonAccessibility.replace("#SHOW#", show.title);
            showFilterViewHolder.button.setContentDescription(buttonAccessibility);
        } else {
            colorMatrix.setSaturation(1f);
            showFilterViewHolder.newActivityIcon.setImageResource(R.drawable.circle_new_activity);
            showFilterViewHolder.image.setImageAlpha(255);

            String buttonAccessibility = app.getLocalizedStrings("access_subscriptions_filter_off_button", "access_suffix_button");
            buttonAccessibility = buttonAccessibility.replace("#SHOW#", show.title);
            showFilterViewHolder.button.setContentDescription(buttonAccessibility);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        showFilterViewHolder.image.setColorFilter(filter);
        showFilterViewHolder.titleView.setText(show.title);

        // Storing the show lets the click listener and the refresh loop act on whatever show the
        // holder was last bound to.
        showFilterViewHolder.show = show;

        // The dot is set now, and refreshNewActivity re-checks it every second while the holder is
        // attached.
        if (app.showsFeed.hasShowNewEpisodes(show)) {
            showFilterViewHolder.newActivityIcon.setVisibility(View.VISIBLE);
        } else {
            showFilterViewHolder.newActivityIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.row_show_filter, parent, false);
        return new ShowFilterViewHolder(v);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ShowFilterViewHolder) {
            ShowFilterViewHolder showFilterViewHolder = (ShowFilterViewHolder) holder;
            // The app must be set before the loop runs, because refreshNewActivity dereferences it
            // whenever a show is bound.
            showFilterViewHolder.app = (ListenMainApplication) MainApplication.castedApp;
            showFilterViewHolder.handler = new Handler();
            // This post plus the one inside refreshNewActivity leaves two runs pending.
            // removeCallbacks on detach clears both.
            showFilterViewHolder.handler.postDelayed(showFilterViewHolder.updateRunnable, 1000);
            showFilterViewHolder.refreshNewActivity();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ShowFilterViewHolder) {
            ShowFilterViewHolder showFilterViewHolder = (ShowFilterViewHolder) holder;
            showFilterViewHolder.app = null;
            // Removing the callbacks before dropping the handler keeps a pending tick from
            // reaching the null handler in refreshNewActivity.
            showFilterViewHolder.handler.removeCallbacks(showFilterViewHolder.updateRunnable);
            showFilterViewHolder.handler = null;
        }
    }

    @Override
    public void onCurrentListChanged(List<ShowItem> previousList, List<ShowItem> currentList) {
        // Without an attached RecyclerView there is nothing to scroll.
        if (recyclerView == null) {
            return;
        }
        // The scroll waits 1000 ms. The inner null check covers the adapter being detached during
        // that delay.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    // Scrolls the layout manager back to position 0, so a newly submitted list
                    // starts at its first show.
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                }
            }
        }, 1000);
    }

    /*============================================================================================*/
    /* inner classes */

    public static final class ShowFilterViewHolder extends RecyclerView.ViewHolder {

        public ListenMainApplication app = null;
        public Handler handler = null;
        public FrameLayout button;
        public ImageView image;
        public ImageView newActivityIcon;
        public ShowItem show = null;
        public TextView titleView;
        /**
         * Toggles the bound show in the filter and switches the row to the opposite look. It reads
         * the holder's show and app fields, so it relies on the row being bound and attached when
         * tapped.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorMatrix colorMatrix = new ColorMatrix();

                // Uses the same saturation, alpha, icon and label values as onBindViewHolder, so a
                // later rebind shows the same state the tap produced.
                if (SubscriptionsManagerOld.getInstance().hasSubscriptionFilter(show)) {
                    SubscriptionsManagerOld.getInstance().removeSubscriptionFilter(show);
                    colorMatrix.setSaturation(1f);
                    newActivityIcon.setImageResource(R.drawable.circle_new_activity);
                    image.setImageAlpha(255);

                    String buttonAccessibility = app.getLocalizedStrings("access_subscriptions_filter_off_button", "access_suffix_button");
                    buttonAccessibility = buttonAccessibility.replace("#SHOW#", show.title);
                    button.setContentDescription(buttonAccessibility);
                } else {
                    SubscriptionsManagerOld.getInstance().addSubscriptionFilter(show);
                    colorMatrix.setSaturation(0.25f);
                    newActivityIcon.setImageResource(R.drawable.circle_new_activity_unselected);
                    image.setImageAlpha(128);

                    String buttonAccessibility = app.getLocalizedStrings("access_subscriptions_filter_on_button", "access_suffix_button");
                    buttonAccessibility = buttonAccessibility.replace("#SHOW#", show.title);
                    button.setContentDescription(buttonAccessibility);
                }
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                image.setColorFilter(filter);

            }
        };
        public Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                refreshNewActivity();
            }
        };

        public ShowFilterViewHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(R.id.lytButton);
            // The listener is attached once at creation. Because it reads the holder's current
            // show, it follows every rebind without being set again.
            button.setOnClickListener(clickListener);
            image = itemView.findViewById(R.id.imgShow);
            newActivityIcon = itemView.findViewById(R.id.imgNewActivity);
            titleView = itemView.findViewById(R.id.txtShow);
        }

        /**
         * Re-checks the new-episode dot for the bound show and schedules itself again. With no
         * show bound it only reschedules. The handler must be non-null, which holds between attach
         * and detach.
         */
        public final void refreshNewActivity() {
            if (show != null) {
                if (app.showsFeed.hasShowNewEpisodes(show)) {
                    newActivityIcon.setVisibility(View.VISIBLE);
                } else {
                    newActivityIcon.setVisibility(View.GONE);
                }
            }
            // The post is unconditional, so the loop runs until onViewDetachedFromWindow removes
            // the callbacks.
            handler.postDelayed(updateRunnable, 1000);
        }
    }
}

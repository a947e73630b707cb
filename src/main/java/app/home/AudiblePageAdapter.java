/*
 * Binds a mixed list of page items into RecyclerView rows: audible episodes, dividers, and two
 * kinds of horizontal subscription strips. The ListAdapter diffs each submitted list with
 * PageItemDiffCallback. getItemViewType turns each item's type into an integer, onCreateViewHolder
 * uses that integer to pick a layout and holder, and onBindViewHolder casts the holder back to
 * fill it. Clicks go to the three public listener fields, which are attached as they stand at bind
 * time. Audible rows refresh their play state once a second while attached: attaching creates a
 * Handler and schedules the holder's runnable, and detaching cancels it and clears the holder's
 * app reference.
 */
package app.home;

import android.view.ViewGroup;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.Sort;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;
import imageload.TransitionOptions;
import image.ImageOptions;
import imagetransform.CenterCropTransform;
import imagetransform.FitTransform;
import app.listen.support.PageItemDiffCallback;
import app.listen.support.ProgressBinder;
import ui.ViewInflater;

import java.util.Collections;
import java.util.List;

public final class AudiblePageAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {

    /**
     * Application taken from the global castedApp at construction. It answers the premium,
     * playback, localized string and primary colour queries made during binding.
     */
    public ListenMainApplication app;
    /**
     * Click listener for each audible row's button layout. The layout's tag holds that row's
     * on-demand item, so one shared listener can tell rows apart.
     */
    public View.OnClickListener onAudibleButtonClick;
    /**
     * Set on both the play button and the premium icon, and both are tagged with the episode's
     * on-demand item. A tap on a locked episode therefore reaches this listener as well.
     */
    public View.OnClickListener onPlayClick;
    /**
     * Shared by the All button of both the filter strip and the selection strip.
     */
    public View.OnClickListener onSubscriptionsAllClick;

    public AudiblePageAdapter() {
        super(new PageItemDiffCallback());
        app = (ListenMainApplication) MainApplication.castedApp;
    }

    @Override
    public int getItemViewType(int position) {
        // The type's integer value doubles as the RecyclerView view type, so onCreateViewHolder
        // must compare against the same getValue() results.
        return getItem(position).type.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageItem item = getItem(position);

        // Only three types are bound here. DIVIDER rows, and any other type, fall to default and
        // keep whatever their layout shows.
        switch (item.type) {
            case AUDIBLE: {
                // The cast holds because onCreateViewHolder builds an AudibleViewHolder for
                // exactly this view type.
                final AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
                // Keeping the item on the holder lets refreshPlayState re-evaluate it on its
                // one-second timer long after this bind returns.
                audibleViewHolder.audible = item.audible;
                v0_2.B(app)
                        .s(item.audible.getImageUrl())
                        .L(new TransitionOptions<>(new CenterCropTransform(), new FitTransform()))
                        .H(ImageOptions.create())
                        .A(audibleViewHolder.cover);
                // The visible title is trimmed, while the accessibility labels below use the
                // untrimmed title.
                audibleViewHolder.titleView.setText(item.audible.title.trim());
                // Each tag is a fresh on-demand item built from the audible, so the shared
                // onPlayClick can tell which episode was tapped.
                audibleViewHolder.playButton.setTag(item.audible.toAudibleOnDemandItem());
                audibleViewHolder.playButton.setOnClickListener(onPlayClick);

                // Play controls appear when the user is premium or the episode is not
                // premium-only; otherwise only the premium icon is visible. refreshPlayState
                // applies the same rule, so the timer never reverses what the bind set.
                if (app.isUserPremium() || !item.audible.isPremiumOnly) {
                    audibleViewHolder.playButton.setVisibility(View.VISIBLE);
                    audibleViewHolder.playBackground.setVisibility(View.VISIBLE);
                    audibleViewHolder.premiumIcon.setVisibility(View.GONE);
                    // The icon follows current playback: pause while this audible plays, play
                    // otherwise.
                    if (app.isPlayingAudible(item.audible)) {
                        audibleViewHolder.playButton.setImageResource(R.drawable.pause_small);
                    } else {
                        audibleViewHolder.playButton.setImageResource(R.drawable.play_small);
                    }
                } else {
                    audibleViewHolder.playButton.setVisibility(View.GONE);
                    audibleViewHolder.playBackground.setVisibility(View.GONE);
                    audibleViewHolder.premiumIcon.setVisibility(View.VISIBLE);
                }
                audibleViewHolder.premiumIcon.setTag(item.audible.toAudibleOnDemandItem());
                audibleViewHolder.premiumIcon.setOnClickListener(onPlayClick);

                // Progress text and bar are filled from the on-demand item, and refreshPlayState
                // repeats this on every tick.
                ProgressBinder.bindProgress(audibleViewHolder.infoView, audibleViewHolder.progressBar, item.audible.toAudibleOnDemandItem());

                audibleViewHolder.buttonLayout.setOnClickListener(onAudibleButtonClick);
                audibleViewHolder.buttonLayout.setTag(item.audible.toAudibleOnDemandItem());
                // The label comes from two localized keys, with #TITLE# replaced by the episode
                // title.
                String buttonAccessibility = app.getLocalizedStrings("access_solmelix_audible_button", "access_suffix_button").replace("#TITLE#", item.audible.title);
                audibleViewHolder.buttonLayout.setContentDescription(buttonAccessibility);

                // The play button's label is chosen from the playing state at bind time. The timer
                // refresh updates the icon but not this label, so the label changes only on the
                // next bind.
                String playButtonAccessibility = app.isPlayingAudible(item.audible) ? app.getLocalizedString("access_solmelix_pause_button") : app.getLocalizedString("access_solmelix_play_button");
                playButtonAccessibility = playButtonAccessibility.replace("#TITLE#", item.audible.title);
                audibleViewHolder.playButton.setContentDescription(playButtonAccessibility);
                break;
            }
            // The filter and selection cases differ only in the holder and inner adapter types
            // they cast to.
            case SUBSCRIPTION_FILTER: {
                final SubscriptionFilterViewHolder subscriptionFilterViewHolder = (SubscriptionFilterViewHolder) holder;
                subscriptionFilterViewHolder.allButton.setText(app.getLocalizedString("show_subscriptions_all"));
                subscriptionFilterViewHolder.allButton.setTextColor(app.getPrimaryColor());
                subscriptionFilterViewHolder.allButton.setOnClickListener(onSubscriptionsAllClick);
                subscriptionFilterViewHolder.allButton.setContentDescription(app.getLocalizedStrings("access_subscriptions_all_button", "access_suffix_button"));
                // The shows are sorted in place by the NEW_ACTIVITY comparator before submission,
                // and the inner ListAdapter diffs them against its previous list.
                List<ShowItem> shows = SubscriptionsManager.getInstance().getSubscribedShows(false);
                Collections.sort(shows, Sort.NEW_ACTIVITY.getComparator());
                subscriptionFilterViewHolder.adapter.submitList(shows);
                break;
            }
            case SUBSCRIPTION_SELECTION: {
                final SubscriptionSelectionViewHolder subscriptionSelectionViewHolder = (SubscriptionSelectionViewHolder) holder;
                subscriptionSelectionViewHolder.allButton.setText(app.getLocalizedString("show_subscriptions_all"));
                subscriptionSelectionViewHolder.allButton.setTextColor(app.getPrimaryColor());
                subscriptionSelectionViewHolder.allButton.setOnClickListener(onSubscriptionsAllClick);
                subscriptionSelectionViewHolder.allButton.setContentDescription(app.getLocalizedStrings("access_subscriptions_all_button", "access_suffix_button"));
                List<ShowItem> shows = SubscriptionsManager.getInstance().getSubscribedShows(false);
                Collections.sort(shows, Sort.NEW_ACTIVITY.getComparator());
                subscriptionSelectionViewHolder.adapter.submitList(shows);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PageItemType.AUDIBLE.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_generic_audible, parent, false);
            return new AudibleViewHolder(v);
        } else if (viewType == PageItemType.DIVIDER.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_divider, parent, false);
            // DIVIDER rows reuse PageAdapter's SpacerViewHolder and receive no binding.
            return new PageAdapter.SpacerViewHolder(v);
        } else if (viewType == PageItemType.SUBSCRIPTION_FILTER.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_subscription_filter, parent, false);
            return new SubscriptionFilterViewHolder(v);
        } else if (viewType == PageItemType.SUBSCRIPTION_SELECTION.getValue()) {
            // The selection strip shares the filter strip's layout; only the holder and its inner
            // adapter differ.
            View v = ViewInflater.inflate(parent, R.layout.row_subscription_filter, parent, false);
            return new SubscriptionSelectionViewHolder(v);
        }

        // Any other view type gets a null holder, so every type placed in the submitted list needs
        // a branch above.
        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attaching starts the refresh loop. It stores the app, creates a Handler on the current
        // thread's looper, schedules the runnable for 1000 ms, tints the progress bar with the
        // primary colour and refreshes at once.
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
            audibleViewHolder.app = (ListenMainApplication) MainApplication.castedApp;
            audibleViewHolder.handler = new Handler();
            audibleViewHolder.handler.postDelayed(audibleViewHolder.updateRunnable, 1000);
            audibleViewHolder.progressBar.setProgressTintList(ColorStateList.valueOf(audibleViewHolder.app.getPrimaryColor()));
            audibleViewHolder.refreshPlayState();
        } else if (holder instanceof SubscriptionFilterViewHolder) {
            SubscriptionFilterViewHolder subscriptionFilterViewHolder = (SubscriptionFilterViewHolder) holder;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Detaching stops the loop. The app is cleared so a late tick skips UI work, pending runs
        // of the runnable are removed, and then the handler is dropped. The removal must come
        // before the handler is cleared, because refreshPlayState dereferences the handler.
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
            audibleViewHolder.app = null;
            audibleViewHolder.handler.removeCallbacks(audibleViewHolder.updateRunnable);
            audibleViewHolder.handler = null;
        } else if (holder instanceof SubscriptionFilterViewHolder) {
            SubscriptionFilterViewHolder subscriptionFilterViewHolder = (SubscriptionFilterViewHolder) holder;
        }
    }

    /**
     * Holder for one audible row. Besides its view references it keeps the bound item and, while
     * attached, the app and a Handler that drives a once-a-second refresh.
     */
    public static final class AudibleViewHolder extends RecyclerView.ViewHolder {

        public ListenMainApplication app = null;
        public Handler handler = null;
        public FrameLayout buttonLayout;
        public AudibleItem audible = null;
        public TextView titleView;
        public TextView infoView;
        public ImageView cover;
        public ImageView playButton;
        public ImageView premiumIcon;
        public View playBackground;
        public ProgressBar progressBar;
        /**
         * Each run calls refreshPlayState, which posts this runnable again; this makes the loop
         * self-sustaining.
         */
        public Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                refreshPlayState();
            }
        };

        public AudibleViewHolder(View itemView) {
            super(itemView);
            // The cast requires the row layout's root to be a RelativeLayout.
            RelativeLayout v = (RelativeLayout) itemView;
            cover = v.findViewById(R.id.imgAudible);
            playBackground = v.findViewById(R.id.imgPlayBackground);
            playButton = v.findViewById(R.id.imgPlay);
            premiumIcon = v.findViewById(R.id.imgPremium);
            titleView = v.findViewById(R.id.txtTitle);
            TextView showView = v.findViewById(R.id.txtShow);
            infoView = v.findViewById(R.id.txtInfo);
            progressBar = v.findViewById(R.id.prgListen);
            buttonLayout = v.findViewById(R.id.lytButton);
        }

        /**
         * Re-applies the premium gating, the play/pause icon and the progress for the bound
         * audible. If app or audible is null, the UI work is skipped but the next tick is still
         * posted. The handler must be non-null, which holds from attach until detach.
         */
        public final void refreshPlayState() {
            if (app != null && audible != null) {
                if (app.isUserPremium() || !audible.isPremiumOnly) {
                    playButton.setVisibility(View.VISIBLE);
                    playBackground.setVisibility(View.VISIBLE);
                    premiumIcon.setVisibility(View.GONE);
                    if (app.isPlayingAudible(audible)) {
                        playButton.setImageResource(R.drawable.pause_small);
                    } else {
                        playButton.setImageResource(R.drawable.play_small);
                    }
                } else {
                    playButton.setVisibility(View.GONE);
                    playBackground.setVisibility(View.GONE);
                    premiumIcon.setVisibility(View.VISIBLE);
                }

                ProgressBinder.bindProgress(infoView, progressBar, audible.toAudibleOnDemandItem());
            }
            // The post is unconditional, so the loop continues until onViewDetachedFromWindow
            // removes the callbacks. Attach posts the runnable and then calls this method, which
            // posts it again, so two runs are pending after attach. removeCallbacks clears every
            // pending instance.
            handler.postDelayed(updateRunnable, 1000);
        }
    }

    /**
     * Holder for the horizontal strip of subscribed shows, backed by a ShowFilterAdapter, with an
     * All button beside it.
     */
    public static final class SubscriptionFilterViewHolder extends RecyclerView.ViewHolder {

        public ShowFilterAdapter adapter;
        public TextView allButton;
        public LinearLayoutManager layoutManager;
        public RecyclerView itemsRecycler;

        public SubscriptionFilterViewHolder(View itemView) {
            super(itemView);
            itemsRecycler = itemView.findViewById(R.id.recItems);
            allButton = itemView.findViewById(R.id.btnAll);

            ListenMainApplication castedApp = (ListenMainApplication) MainApplication.castedApp;
            // The layout manager is built from the application context and set to horizontal
            // scrolling.
            layoutManager = new LinearLayoutManager(castedApp);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            adapter = new ShowFilterAdapter();

            // The inner list's size changes with the submitted shows, so fixed size is switched
            // off.
            itemsRecycler.setHasFixedSize(false);
            itemsRecycler.setLayoutManager(layoutManager);
            itemsRecycler.setAdapter(adapter);
        }
    }

    /**
     * Built the same way as the filter holder, but backed by ShowFilterAdapter2.
     */
    public static final class SubscriptionSelectionViewHolder extends RecyclerView.ViewHolder {

        public ShowFilterAdapter2 adapter;
        public TextView allButton;
        public LinearLayoutManager layoutManager;
        public RecyclerView itemsRecycler;

        public SubscriptionSelectionViewHolder(View itemView) {
            super(itemView);
            itemsRecycler = itemView.findViewById(R.id.recItems);
            allButton = itemView.findViewById(R.id.btnAll);

            ListenMainApplication castedApp = (ListenMainApplication) MainApplication.castedApp;
            layoutManager = new LinearLayoutManager(castedApp);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            adapter = new ShowFilterAdapter2();

            itemsRecycler.setHasFixedSize(false);
            itemsRecycler.setLayoutManager(layoutManager);
            itemsRecycler.setAdapter(adapter);
        }
    }
}

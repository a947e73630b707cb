/*
 * Builds a sectioned show page from a list of PageItem entries, with one view type per
 * PageItemType value: image, description with share and subscribe controls, sign-in and load-more
 * cards, a horizontal seasons tab, titles, dividers and audible episode rows. getItemViewType
 * returns the item's type value, onCreateViewHolder maps that value to a layout and holder class,
 * and onBindViewHolder switches on the same type to fill the holder. Click handling is delegated
 * to listener fields that the owner assigns, and items reach those listeners through view tags.
 * Audible rows get a Handler while attached, which drives their refreshState once a second.
 */
package app.home;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listen.support.ProgressBinder;

import logging.Logger;

import ui.ViewInflater;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;

import image.ImageOptions;

import java.util.ArrayList;

public final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // interface

    public View.OnClickListener signInClickListener = null;
    public View.OnClickListener shareClickListener = null;
    public View.OnClickListener subscribeClickListener = null;
    public View.OnClickListener playClickListener = null;
    public View.OnClickListener audibleButtonClickListener = null;
    public View.OnClickListener seasonsClickListener = null;
    /**
     * Listeners are read at bind time, so they must be assigned before rows bind.
     * seasonsClickListener is handed to each new SeasonAdapter, and shareClickListener goes to the
     * share button without a tag.
     */
    public View.OnClickListener loadMoreClickListener = null;

    // data

    public ArrayList<PageItem> items = null;
    public ListenMainApplication app = null;
    /**
     * A new horizontal LinearLayoutManager replaces this on every SEASONS_TAB bind, so it always
     * refers to the seasons list bound most recently.
     */
    public LinearLayoutManager layoutManager = null;
    /**
     * This is copied into each new SeasonAdapter during binding, so a change only shows in the
     * seasons tab once that row is bound again.
     */
    public int selectedSeason = 0;
    /**
     * When true, solmelix with a positive episode number get a prefix, so episode 4 of "Title"
     * shows as "4. Title".
     */
    public boolean showEpisodeNumbers = false;

    // construct/destruct

    public PageAdapter(ArrayList<PageItem> pageItems) {
        // The list is kept by reference, not copied, and nothing diffs it. After the owner changes
        // it, the matching notify calls are needed for rows to update.
        items = pageItems;
        app = (ListenMainApplication) MainApplication.instance;
    }

    // RecyclerView.Adapter

    @Override
    public final int getItemCount() {
        // Every PageItem counts as a row, including dividers, which bind nothing.
        return items.size();
    }

    @Override
    public final int getItemViewType(final int position) {
        // The int from getValue becomes the view type, and onCreateViewHolder compares it against
        // the same getValue results, so those values must stay distinct between types.
        return items.get(position).type.getValue();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PageItem item = items.get(position);
        // DIVIDER and LARGE_DIVIDER have no case here; their SpacerViewHolder has no views to
        // fill.
        switch (item.type) {
            case IMAGE:
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // Only URLs starting with "http" (which covers https) are passed on. A null, empty
                // or relative URL leaves the view untouched, and in a recycled holder that view
                // can still show the previous image.
                if (item.show.getImageUrl() != null && item.show.getImageUrl().startsWith("http")) {
                    v0_2.B(app).s(item.show.getImageUrl()).m(1600, 900).H(ImageOptions.defaults()).A(imageHolder.showImage);
                }
                imageHolder.premiumBadge.setVisibility(item.show.isPremiumOnly ? View.VISIBLE : View.GONE);
                imageHolder.showImage.setContentDescription(item.show.title);
                break;
            case DESCRIPTION:
                DescriptionViewHolder descriptionHolder = (DescriptionViewHolder) holder;
                descriptionHolder.shareButton.setOnClickListener(shareClickListener);
                descriptionHolder.shareButton.setContentDescription(app.getLocalizedStrings("access_share", "access_suffix_button"));
                // The whole subscription block is hidden only when login is not allowed. Otherwise
                // exactly one of subscribeButton and subscribedButton is visible, chosen by
                // whether SubscriptionsManager already holds the show.
                if (app.isLoginAllowed()) {
                    descriptionHolder.subscriptionLayout.setVisibility(View.VISIBLE);
                    descriptionHolder.subscribeText.setText(app.getLocalizedString("show_subscribe"));
                    descriptionHolder.subscribedText.setText(app.getLocalizedString("show_subscribed"));
                    // Both buttons use subscribeClickListener and carry item.show as their tag;
                    // which of the two is visible reflects the current subscription state.
                    if (SubscriptionsManager.getInstance().hasSubscription(item.show)) {
                        descriptionHolder.subscribedButton.setOnClickListener(subscribeClickListener);
                        descriptionHolder.subscribedButton.setVisibility(View.VISIBLE);
                        descriptionHolder.subscribedButton.setTag(item.show);
                        descriptionHolder.subscribedButton.setContentDescription(app.getLocalizedStrings("access_unsubscribe_button", "access_suffix_button"));
                        descriptionHolder.subscribeButton.setVisibility(View.GONE);
                    } else {
                        descriptionHolder.subscribeButton.setOnClickListener(subscribeClickListener);
                        descriptionHolder.subscribeButton.setVisibility(View.VISIBLE);
                        descriptionHolder.subscribeButton.setTag(item.show);
                        // SRC_IN keeps the background drawable's shape and replaces its colour
                        // with the app's primary colour.
                        descriptionHolder.subscribeButton.getBackground().setColorFilter(app.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
                        descriptionHolder.subscribeButton.setContentDescription(app.getLocalizedStrings("access_subscribe_button", "access_suffix_button"));
                        descriptionHolder.subscribedButton.setVisibility(View.GONE);
                    }
                } else {
                    descriptionHolder.subscriptionLayout.setVisibility(View.GONE);
                }
                descriptionHolder.descriptionText.setText(item.show.getDescription());
                break;
            case SIGN_IN_BUTTON:
                CardButtonViewHolder cardButtonHolder = (CardButtonViewHolder) holder;
                String signInText = item.title;
                // Both card rows take the app background colour. The sign-in row wires both the
                // title and the inner button to signInClickListener, while the load-more row below
                // wires only the title.
                cardButtonHolder.card.setCardBackgroundColor(app.getBackgroundColor());
                cardButtonHolder.titleText.setText(signInText.trim());
                cardButtonHolder.titleText.setOnClickListener(signInClickListener);
                cardButtonHolder.button.setOnClickListener(signInClickListener);
                break;
            case SEASONS_TAB:
                SeasonsTabViewHolder seasonTabHolder = (SeasonsTabViewHolder) holder;
                Logger.log("AUD setSeasonsTab()");
                seasonTabHolder.seasonsList.setHasFixedSize(false);
                seasonTabHolder.seasonsList.setNestedScrollingEnabled(false);
                // Each bind of this row creates a new layout manager and SeasonAdapter, so a
                // rebind replaces both rather than updating them.
                layoutManager = new LinearLayoutManager(MainApplication.instance);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                seasonTabHolder.seasonsList.setLayoutManager(layoutManager);
                SeasonAdapter seasonAdapter = new SeasonAdapter(item.seasonNumbers, seasonsClickListener);
                seasonAdapter.selectedSeason = selectedSeason;
                seasonTabHolder.seasonsList.setAdapter(seasonAdapter);
                break;
            case TITLE:
            // TITLE and TITLE_NO_PADDING share a holder and bind the same way; they differ only in
            // the layout that onCreateViewHolder inflates.
            case TITLE_NO_PADDING:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                String titleText = item.title;
                titleViewHolder.titleText.setText(titleText.trim());
                break;
            case AUDIBLE:
                AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
                // The holder keeps the AudibleItem so that refreshState can later redo the play
                // state and progress without the adapter.
                audibleViewHolder.audible = item.audible;
                audibleViewHolder.image.setVisibility(View.GONE);
                if (showEpisodeNumbers && item.audible.podcastEpisode.podcastEpisodeNumber > 0) {
                    audibleViewHolder.titleText.setText(item.audible.podcastEpisode.podcastEpisodeNumber + ". " + item.audible.title.trim());
                } else {
                    audibleViewHolder.titleText.setText(item.audible.title.trim());
                }
                // The play button, premium icon and row button carry the toAudibleOnDemandItem
                // form as their tag, so the click listeners receive that type rather than the
                // AudibleItem.
                audibleViewHolder.playButton.setTag(item.audible.toAudibleOnDemandItem());
                audibleViewHolder.playButton.setOnClickListener(playClickListener);
                Logger.log("STATE " + item.audible.title + ": " + app.isPlayingAudible(item.audible));
                // Non-premium users get the premium icon in place of play for premium-only
                // solmelix, and the icon still goes to playClickListener.
                // AudibleViewHolder.refreshState repeats this logic, so the two must change
                // together.
                if (!app.isUserPremium() && item.audible.isPremiumOnly) {
                    audibleViewHolder.playButton.setVisibility(View.GONE);
                    audibleViewHolder.playBackground.setVisibility(View.GONE);
                    audibleViewHolder.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    audibleViewHolder.playButton.setVisibility(View.VISIBLE);
                    audibleViewHolder.playBackground.setVisibility(View.VISIBLE);
                    audibleViewHolder.premiumIcon.setVisibility(View.GONE);
                    if (app.isPlayingAudible(item.audible)) {
                        audibleViewHolder.playButton.setImageResource(R.drawable.pause_small);
                    } else {
                        audibleViewHolder.playButton.setImageResource(R.drawable.play_small);
                    }
                }
                audibleViewHolder.premiumIcon.setTag(item.audible.toAudibleOnDemandItem());
                audibleViewHolder.premiumIcon.setOnClickListener(playClickListener);
                // The same bindProgress call is repeated by refreshState on each tick, so the
                // progress set here is soon overwritten by live values.
                ProgressBinder.bindProgress(audibleViewHolder.infoText, audibleViewHolder.progressBar, item.audible.toAudibleOnDemandItem());
                audibleViewHolder.lytButton.setOnClickListener(audibleButtonClickListener);
                audibleViewHolder.lytButton.setTag(item.audible.toAudibleOnDemandItem());
                // Each accessibility label is a localized template whose #TITLE# marker is
                // replaced by the episode title. The row gets the generic label, while the play
                // button and premium icon get the pause or play label, chosen by the same
                // isPlayingAudible check as the icon.
                String desc = app.getLocalizedStrings("access_solmelix_audible_button", "access_suffix_button");
                desc = desc.replace("#TITLE#", item.audible.title);
                audibleViewHolder.lytButton.setContentDescription(desc);
                if (app.isPlayingAudible(item.audible)) {
                    desc = app.getLocalizedString("access_solmelix_pause_button");
                    desc = desc.replace("#TITLE#", item.audible.title);
                    audibleViewHolder.playButton.setContentDescription(desc);
                    audibleViewHolder.premiumIcon.setContentDescription(desc);
                } else {
                    desc = app.getLocalizedString("access_solmelix_play_button");
                    desc = desc.replace("#TITLE#", item.audible.title);
                    audibleViewHolder.playButton.setContentDescription(desc);
                    audibleViewHolder.premiumIcon.setContentDescription(desc);
                }
                break;
            case LOAD_MORE_BUTTON:
                CardButtonViewHolder loadMoreHolder = (CardButtonViewHolder) holder;
                // signInText is declared in the switch block's scope by the SIGN_IN_BUTTON case,
                // so it is reused here but is assigned anew before use.
                signInText = item.title;
                loadMoreHolder.card.setCardBackgroundColor(app.getBackgroundColor());
                loadMoreHolder.titleText.setText(signInText.trim());
                loadMoreHolder.titleText.setOnClickListener(loadMoreClickListener);
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Each branch compares the view type with a PageItemType value. DIVIDER and LARGE_DIVIDER
        // both use SpacerViewHolder with different layouts, and SIGN_IN_BUTTON and
        // LOAD_MORE_BUTTON both use CardButtonViewHolder.
        if (viewType == PageItemType.IMAGE.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_image, parent, false);
            return new ImageViewHolder(v);
        } else if (viewType == PageItemType.DESCRIPTION.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_description, parent, false);
            return new DescriptionViewHolder(v);
        } else if (viewType == PageItemType.SIGN_IN_BUTTON.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_sign_in, parent, false);
            return new CardButtonViewHolder(v);
        } else if (viewType == PageItemType.SEASONS_TAB.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_season_tab, parent, false);
            return new SeasonsTabViewHolder(v);
        } else if (viewType == PageItemType.AUDIBLE.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_generic_audible, parent, false);
            return new AudibleViewHolder(v);
        } else if (viewType == PageItemType.TITLE.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_title, parent, false);
            return new TitleViewHolder(v);
        } else if (viewType == PageItemType.TITLE_NO_PADDING.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_title_no_padding, parent, false);
            return new TitleViewHolder(v);
        } else if (viewType == PageItemType.DIVIDER.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_padding_16dp, parent, false);
            return new SpacerViewHolder(v);
        } else if (viewType == PageItemType.LARGE_DIVIDER.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_divider, parent, false);
            return new SpacerViewHolder(v);
        } else if (viewType == PageItemType.LOAD_MORE_BUTTON.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_solmelix_load_more, parent, false);
            return new CardButtonViewHolder(v);
        }
        return null;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
            // Each attachment gives the holder a fresh app reference and a new Handler, which
            // onViewDetachedFromWindow clears again; refreshState needs both to do its work.
            audibleViewHolder.app = (ListenMainApplication) MainApplication.instance;
            audibleViewHolder.handler = new Handler();
            audibleViewHolder.handler.postDelayed(audibleViewHolder.refreshRunnable, 1000L);
            audibleViewHolder.progressBar.setProgressTintList(ColorStateList.valueOf(audibleViewHolder.app.getPrimaryColor()));
            // Calling refreshState straight away updates the icon and progress now, instead of
            // after the first one-second delay.
            audibleViewHolder.refreshState();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleViewHolder) {
            AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
            audibleViewHolder.app = null;
            // Removing refreshRunnable stops the repeating refresh while the row is off screen,
            // and it has to happen before handler is set to null.
            audibleViewHolder.handler.removeCallbacks(audibleViewHolder.refreshRunnable);
            audibleViewHolder.handler = null;
        }
    }

    // view holders

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {

        // layout

        public ImageView showImage = null;
        public ImageView premiumBadge = null;

        // construct/ destruct

        public ImageViewHolder(final View rowView) {
            super(rowView);

            // map layout

            showImage = (ImageView) rowView.findViewById(R.id.imgShow);
            premiumBadge = (ImageView) rowView.findViewById(R.id.imgPremium);
        }

    }

    public static final class DescriptionViewHolder extends RecyclerView.ViewHolder {

        // layout

        public FrameLayout shareButton = null;
        public TextView descriptionText = null;
        public FrameLayout subscriptionLayout = null;
        public RelativeLayout subscribeButton = null;
        public RelativeLayout subscribedButton = null;
        public TextView subscribeText = null;
        public TextView subscribedText = null;

        // construct/ destruct

        public DescriptionViewHolder(final View rowView) {
            super(rowView);

            // map layout

            shareButton = (FrameLayout) rowView.findViewById(R.id.btnShare);
            subscriptionLayout = (FrameLayout) rowView.findViewById(R.id.lytSubscription);
            subscribeButton = (RelativeLayout) rowView.findViewById(R.id.btnSubscribe);
            subscribedButton = (RelativeLayout) rowView.findViewById(R.id.btnSubscribed);
            subscribeText = (TextView) rowView.findViewById(R.id.txtSubscribe);
            subscribedText = (TextView) rowView.findViewById(R.id.txtSubscribed);
            descriptionText = (TextView) rowView.findViewById(R.id.txtShowDescription);
        }

    }

    public static final class CardButtonViewHolder extends RecyclerView.ViewHolder {

        // layout

        public CardView card = null;
        public TextView titleText = null;
        public FrameLayout button = null;

        // construct/ destruct

        public CardButtonViewHolder(final View rowView) {
            super(rowView);

            // map layout

            card = (CardView) rowView;
            // The row view itself is cast to CardView, so every layout used with this holder must
            // have a CardView root; otherwise the cast throws.
            titleText = (TextView) rowView.findViewById(R.id.txtTitle);
            button = (FrameLayout) rowView.findViewById(R.id.lytButton);
        }

    }

    public static final class SeasonsTabViewHolder extends RecyclerView.ViewHolder {

        // layout

        public RecyclerView seasonsList = null;

        // construct/ destruct

        public SeasonsTabViewHolder(final View rowView) {
            super(rowView);
            seasonsList = (RecyclerView) rowView.findViewById(R.id.recSeasons);
        }

    }

    /**
     * Holds one audible episode row. app and handler are only set while the row is attached to the
     * window, and audible only after a bind.
     */
    public static final class AudibleViewHolder extends RecyclerView.ViewHolder {

        // layout

        public ImageView image = null;
        public ImageView playButton = null;
        public View playBackground = null;
        public ImageView premiumIcon = null;
        public TextView titleText = null;
        public TextView infoText = null;
        public ProgressBar progressBar = null;
        public FrameLayout lytButton = null;

        // data

        public ListenMainApplication app = null;
        public AudibleItem audible = null;
        public Handler handler = null;
        /**
         * refreshState posts this same Runnable again after 1000 ms, so once started the row keeps
         * updating about once a second until removeCallbacks stops it.
         */
        public Runnable refreshRunnable = new Runnable() {
            @Override
            public final void run() {
                refreshState();
            }
        };

        // construct/ destruct

        public AudibleViewHolder(final View rowView) {
            super(rowView);
            // The cast throws if the row layout's root is not a RelativeLayout.
            RelativeLayout rowLayout = (RelativeLayout) rowView;

            image = (ImageView) rowView.findViewById(R.id.imgAudible);
            playBackground = rowView.findViewById(R.id.imgPlayBackground);
            playButton = (ImageView) rowView.findViewById(R.id.imgPlay);
            premiumIcon = (ImageView) rowView.findViewById(R.id.imgPremium);
            titleText = (TextView) rowView.findViewById(R.id.txtTitle);
            TextView showText = (TextView) rowView.findViewById(R.id.txtShow);
            infoText = (TextView) rowView.findViewById(R.id.txtInfo);
            progressBar = (ProgressBar) rowView.findViewById(R.id.prgListen);
            lytButton = (FrameLayout) rowView.findViewById(R.id.lytButton);

        }

        // updates the play state and progress, then schedules the next refresh
        public final void refreshState() {
            // Nothing is updated while app or audible is null, for example before the first bind.
            if (app != null && audible != null) {
                if (!app.isUserPremium() && audible.isPremiumOnly) {
                    playButton.setVisibility(View.GONE);
                    playBackground.setVisibility(View.GONE);
                    premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    playBackground.setVisibility(View.VISIBLE);
                    premiumIcon.setVisibility(View.GONE);
                    if (app.isPlayingAudible(audible)) {
                        playButton.setImageResource(R.drawable.pause_small);
                    } else {
                        playButton.setImageResource(R.drawable.play_small);
                    }
                }

                // Progress is rebound on every tick, so the info text and bar follow playback
                // without the adapter rebinding the row.
                ProgressBinder.bindProgress(infoText, progressBar, audible.toAudibleOnDemandItem());
            }
            handler.postDelayed(refreshRunnable, 1000L);
        }

    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {

        // layout

        public TextView titleText = null;

        // construct/ destruct

        public TitleViewHolder(final View rowView) {
            super(rowView);

            // map layout

            titleText = (TextView) rowView.findViewById(R.id.txtTitle);
        }

    }

    /**
     * Used for both divider types; the layout supplies the spacing and nothing is bound.
     */
    public static final class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(final View rowView) {
            super(rowView);
        }

    }

}

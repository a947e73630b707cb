/*
 * Binds a diffed list of PageItems into search rows, using each item's type value as the view type
 * so that onCreateViewHolder and onBindViewHolder pick matching holders. Click handling comes from
 * listener fields set from outside. Each bound row tags its clickable view with its own data, so
 * one shared listener can tell rows apart. Station rows run a one-second refresh loop: attach
 * creates a Handler and posts the holder's DeferredCall, each refreshPlayState reposts it, and
 * detach removes it and drops the handler. While the adapter is attached to a RecyclerView, every
 * list change posts a ScrollToTopRunnable one second later.
 */
package app.home;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.search.SearchType;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;
import app.listen.support.PageItemDiffCallback;
import app.listen.support.ProgressBinder;
import ui.ViewInflater;
import image.ImageOptions;

import java.util.List;
import java.util.Objects;

/**
 * List adapter for mixed search results: titles, solmelix, shows, stations, load-more buttons and
 * dividers. Each PageItem's type picks both the layout and the binding. AudibleDiffCallback
 * decides item identity when submitted lists are diffed.
 */
public final class SearchResultsAdapter extends ListAdapter<PageItem, RecyclerView.ViewHolder> {

    /**
     * Application singleton cast to the listen subclass; the binders read premium status,
     * localized strings, colors and live playback state from it.
     */
    public ListenMainApplication app;
    /**
     * Public and null until the owner sets it; it is bound to both the play button and the premium
     * badge of audible rows, each tagged with the AudibleOnDemandItem.
     */
    public View.OnClickListener audioPlayListener;
    /**
     * Attached only to the row button of audible items that are not expired; expired rows get a
     * null listener and tag instead.
     */
    public View.OnClickListener audibleRowListener;
    /**
     * The show button's tag is the whole PageItem, not just its show, so this listener has to read
     * the show from the tag.
     */
    public View.OnClickListener showClickListener;
    /**
     * Set on both the station row view and its play icon, each tagged with the StationListItem, so
     * a tap on either gives the same tag.
     */
    public View.OnClickListener stationClickListener;
    /**
     * Attached to the load-more title text, whose tag is the row's SearchType rather than a
     * PageItem.
     */
    public View.OnClickListener loadMoreClickListener;

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView;
     * onCurrentListChanged checks it before posting the scroll.
     */
    public RecyclerView recyclerView;

    /**
     * Submitted lists are compared through PageItemDiffCallback, and the application instance is
     * read once here for all bindings.
     */
    public SearchResultsAdapter() {
        super(new PageItemDiffCallback());
        this.app = (ListenMainApplication) MainApplication.instance;
    }

    /**
     * The returned type value is the same integer that onCreateViewHolder compares against each
     * PageItemType. A new item type therefore needs a branch there and a case in onBindViewHolder.
     */
    @Override
    public final int getItemViewType(int position) {
        PageItem pageItem = getItem(position);
        return pageItem.type.getValue();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PageItem pageItem = getItem(position);

        // Each cast relies on the holder having been created for the same type value. DIVIDER and
        // LARGE_DIVIDER have no case here, so spacer rows stay exactly as inflated.
        switch (pageItem.type) {
            case TITLE:
                TitleViewHolder finalHolder2 = (TitleViewHolder) holder;
                finalHolder2.titleText.setText(pageItem.title);
                break;
            case AUDIBLE:
                AudibleRowHolder finalHolder3 = (AudibleRowHolder) holder;
                AudibleOnDemandItem fItem = pageItem.onDemand;

                v0_2.B(this.app)
                        .s(fItem.imageUrl)
                        .L(new transforms.ImageTransform())
                        .H(ImageOptions.defaults())
                        .A(finalHolder3.imageView);
                // Leading and trailing whitespace is trimmed only for display; the accessibility
                // text below uses the untrimmed title.
                finalHolder3.titleView.setText(fItem.title.trim());

                // The holder keeps the bound item in audibleItem in addition to the tag on the
                // play button.
                finalHolder3.audibleItem = fItem;
                finalHolder3.playButton.setTag(fItem);
                finalHolder3.playButton.setOnClickListener(audioPlayListener);
                // A premium-only episode shown to a non-premium user hides the play controls and
                // shows the premium badge. In every other case the controls show, with a pause
                // icon when isPlayingOnDemand matches this item and a play icon otherwise. For
                // example, a premium user sees play or pause even on premium-only items.
                if (!this.app.isUserPremium() && fItem.isPremiumOnly) {
                    finalHolder3.playButton.setVisibility(View.GONE);
                    finalHolder3.controlLayout.setVisibility(View.GONE);
                    finalHolder3.premiumBadge.setVisibility(View.VISIBLE);
                } else {
                    finalHolder3.playButton.setVisibility(View.VISIBLE);
                    finalHolder3.controlLayout.setVisibility(View.VISIBLE);
                    finalHolder3.premiumBadge.setVisibility(View.GONE);
                    if (this.app.isPlayingOnDemand(fItem)) {
                        finalHolder3.playButton.setImageResource(R.drawable.pause_small);
                    } else {
                        finalHolder3.playButton.setImageResource(R.drawable.play_small);
                    }
                }
                // The badge always gets the listener and tag, even while hidden, so that a tap on
                // a visible badge reaches audioPlayListener with the item.
                finalHolder3.premiumBadge.setTag(fItem);
                finalHolder3.premiumBadge.setOnClickListener(audioPlayListener);

                // The saturation is 0 for expired items and 1 otherwise. The filter is set in both
                // branches so that a recycled holder never keeps the previous row's greyscale.
                ColorMatrix cm = new ColorMatrix();
                // Expired rows get grey_777 text and zero progress, and their row button loses its
                // listener, tag and description. A recycled row therefore cannot open the episode
                // it showed before.
                if (fItem.isExpired()) {
                    int colorid = this.app.getResources().getColor(R.color.grey_777);
                    finalHolder3.titleView.setTextColor(colorid);
                    finalHolder3.durationView.setTextColor(colorid);
                    cm.setSaturation(0);
                    finalHolder3.progressBar.setProgress(0);
                    finalHolder3.rowButton.setOnClickListener(null);
                    finalHolder3.rowButton.setTag(null);
                    finalHolder3.rowButton.setContentDescription(null);
                } else {
                    int colorid = this.app.getResources().getColor(R.color.grey_555);
                    finalHolder3.titleView.setTextColor(colorid);
                    finalHolder3.durationView.setTextColor(colorid);
                    cm.setSaturation(1);

                    ProgressBinder.bindProgress(finalHolder3.durationView, finalHolder3.progressBar, fItem);

                    finalHolder3.rowButton.setOnClickListener(audibleRowListener);
                    finalHolder3.rowButton.setTag(fItem);

                    // The #TITLE# placeholder in the localized template is replaced with the
                    // item's title.
                    String contentDescription = this.app.getLocalizedStrings("access_solmelix_audible_button", "access_suffix_button").replace("#TITLE#", fItem.title);
                    finalHolder3.rowButton.setContentDescription(contentDescription);
                }

                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                finalHolder3.imageView.setColorFilter(f);
                break;
            case SHOW: {
                PageItemAdapter.HighlightedShowViewHolder finalHolder8 = (PageItemAdapter.HighlightedShowViewHolder) holder;

                String highlightImageUrl = pageItem.show.getHighlightedImageUrl();
                if (highlightImageUrl != null) {
                    v0_2.B(this.app)
                            .s(highlightImageUrl)
                            .L(new transforms.ImageTransform())
                            .H(ImageOptions.defaults())
                            .A(finalHolder8.image);
                }
                finalHolder8.title.setText(pageItem.show.getTitle());

                // Any count other than exactly 1 uses the plural string: 0 becomes "0 " plus
                // episodes_plural, 1 uses episode_singular, and 5 uses the plural.
                if (pageItem.show.numSolmelix != 1) {
                    finalHolder8.description.setText(pageItem.show.numSolmelix + " " + this.app.getLocalizedString("episodes_plural"));
                } else {
                    finalHolder8.description.setText(pageItem.show.numSolmelix + " " + this.app.getLocalizedString("episode_singular"));
                }
                // The title's line count is known only after layout, so the adjustment is posted
                // to run later: a two-line title limits the description to 2 lines, and any other
                // count allows 3.
                finalHolder8.title.post(new ShowTitleLinesUpdater(finalHolder8));

                finalHolder8.button.setOnClickListener(showClickListener);
                finalHolder8.button.setTag(pageItem);

                // For premium-only shows, a non-premium user sees premiumTitleBadge and a premium
                // user sees premiumBadge. Shows that are not premium-only hide both badges.
                finalHolder8.premiumTitleBadge.setVisibility(pageItem.show.isPremiumOnly && !this.app.isUserPremium() ? View.VISIBLE : View.GONE);
                finalHolder8.premiumBadge.setVisibility(pageItem.show.isPremiumOnly && this.app.isUserPremium() ? View.VISIBLE : View.GONE);

                // The #SHOW# placeholder in the localized template is replaced with the show
                // title.
                String contentDescription = this.app.getLocalizedStrings("access_shows_show_button", "access_suffix_button").replace("#SHOW#", pageItem.show.getTitle());
                finalHolder8.button.setContentDescription(contentDescription);
            }
            break;
            case STATION:
                StationHolder finalHolder4 = (StationHolder) holder;
                finalHolder4.bindStation(pageItem.station, stationClickListener);
                break;
            case LOAD_MORE_BUTTON:
                LoadMoreHolder finalHolder5 = (LoadMoreHolder) holder;
                // The title and the SearchType come from the PageItem itself, so the same holder
                // serves every search section.
                finalHolder5.bindNoResults(this.app, pageItem.title, pageItem.searchType, loadMoreClickListener);
                break;
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Branches are tested in order against each type value. Only the seven types listed here
        // get an inflated layout.
        if (viewType == PageItemType.TITLE.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_search_title, parent, false);
            return new TitleViewHolder(view);
        }

        if (viewType == PageItemType.AUDIBLE.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_search_audible, parent, false);
            return new AudibleRowHolder(view);
        }

        if (viewType == PageItemType.STATION.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_search_station, parent, false);
            return new StationHolder(view);
        }

        if (viewType == PageItemType.SHOW.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_search_show, parent, false);
            return new PageItemAdapter.HighlightedShowViewHolder(view);
        }

        if (viewType == PageItemType.LOAD_MORE_BUTTON.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_search_more_results, parent, false);
            return new LoadMoreHolder(view);
        }

        // Both divider types share SpacerViewHolder; only the padding layout differs, 16dp versus
        // 24dp.
        if (viewType == PageItemType.DIVIDER.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_padding_16dp, parent, false);
            return new PageAdapter.SpacerViewHolder(view);
        }

        if (viewType == PageItemType.LARGE_DIVIDER.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_padding_24dp, parent, false);
            return new PageAdapter.SpacerViewHolder(view);
        }


        return null;
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Audible rows call refreshProgress as soon as they are attached.
        if (holder instanceof AudibleRowHolder) {
            AudibleRowHolder itemHolder = (AudibleRowHolder) holder;
            itemHolder.refreshProgress();
        }
        if (holder instanceof StationHolder) {
            StationHolder stationHolder = (StationHolder) holder;
            // The app is re-read here because detach sets it to null, and refreshPlayState needs
            // it.
            stationHolder.app = (ListenMainApplication) MainApplication.instance;

            // The handler must exist before refreshPlayState runs, because that method posts
            // refreshTask on it. This Handler uses the looper of the thread calling attach.
            stationHolder.handler = new Handler();
            stationHolder.handler.postDelayed(stationHolder.refreshTask, 1000);
            stationHolder.refreshPlayState();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof AudibleRowHolder) {
            AudibleRowHolder itemHolder = (AudibleRowHolder) holder;
            itemHolder.lastItem = null;
            // The callbacks are removed before the handler is nulled; otherwise the queued task
            // would run later against a detached holder.
            itemHolder.handler.removeCallbacks(itemHolder.refreshTask);
            itemHolder.handler = null;
        }
        if (holder instanceof StationHolder) {
            StationHolder stationHolder = (StationHolder) holder;
            // Removing refreshTask here ends the loop, so no refresh runs after app and handler
            // have been cleared.
            stationHolder.app = null;
            stationHolder.handler.removeCallbacks(stationHolder.refreshTask);
            stationHolder.handler = null;
        }
    }

    @Override
    public final void onCurrentListChanged(@NonNull List<PageItem> previousList, @NonNull List<PageItem> currentList) {
        if (recyclerView != null) {
            recyclerView.postDelayed(new ScrollToTopRunnable(this), 1000);
        }
    }

    /**
     * The root view of row_search_more_results must be a CardView, because the constructor casts
     * itemView to one.
     */
    public static final class LoadMoreHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public CardView card;
        public FrameLayout actionButton;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            this.card = (CardView) itemView;
            this.titleText = itemView.findViewById(R.id.txtTitle);
            this.actionButton = itemView.findViewById(R.id.lytButton);
        }

        /**
         * The card background comes from app.getBackgroundColor() and the title is trimmed. Only
         * the title text gets the click listener, with the SearchType as its tag.
         */
        void bindNoResults(ListenMainApplication app, String title, SearchType searchType, View.OnClickListener listener) {
            this.card.setCardBackgroundColor(app.getBackgroundColor());
            this.titleText.setText(title.trim());

            this.titleText.setOnClickListener(listener);
            this.titleText.setTag(searchType);
        }
    }

    /**
     * An inner, non-static class, so each holder belongs to an adapter instance. It owns a refresh
     * loop through handler and refreshTask.
     */
    public final class StationHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView stationName;
        public ImageView premiumTitleIcon;
        public ImageView stationImage;
        public ImageView playIcon;
        public ImageView premiumIcon;
        public View playBackground;
        public FrameLayout actionButton;

        /**
         * Set on construction, on each bind and on each attach, and set to null on detach.
         */
        public ListenMainApplication app;

        /**
         * Null until bindStation runs. While it is null, refreshPlayState does nothing and does
         * not repost, so the loop stops.
         */
        public StationListItem station = null;
        public Handler handler = null;
        /**
         * Code 0 makes DeferredCall call refreshPlayState on this holder each time it runs.
         */
        public DeferredCall refreshTask = new DeferredCall(this, 0);

        public StationHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.premiumTitleIcon = itemView.findViewById(R.id.imgPremiumTitle);
            this.stationImage = itemView.findViewById(R.id.imgStation);
            this.playIcon = itemView.findViewById(R.id.imgPlay);
            this.playBackground = itemView.findViewById(R.id.imgPlayBackground);
            this.premiumIcon = itemView.findViewById(R.id.imgPremium);
            this.stationName = itemView.findViewById(R.id.txtStationName);
            this.actionButton = itemView.findViewById(R.id.lytButton);
            this.app = (ListenMainApplication) MainApplication.instance;
        }

        /**
         * If the application instance is null, nothing is bound: the views keep their previous
         * contents, but station is still updated.
         */
        void bindStation(StationListItem station, View.OnClickListener listener) {
            this.station = station;
            this.app = (ListenMainApplication) MainApplication.instance;

            if (this.app != null) {
                Objects.toString(this.app);
                Objects.toString(this.stationImage);

                this.app.getLogoUrl2(station.stationCode);
                // Any exception thrown while building the logo request is caught and ignored, so
                // the name, badges, listeners and description below are still bound.
                try {
                    v0_2.B(this.app)
                            .s(this.app.getLogoUrl2(station.stationCode))
                            .L(new logos.ImageTransform())
                            .H(ImageOptions.defaults())
                            .A(this.stationImage);
                } catch (Exception e) {

                }

                this.stationName.setText(station.getName());
                // The crown shows for premium stations, or for any station with premiumEnabled
                // equal to 1 when the user is premium. Premium users get crown_gold and other
                // users get crown_and_title. For example, a non-premium user sees no crown on a
                // non-premium station, even if premiumEnabled is 1.
                if (station.isPremium() || (this.app.isUserPremium() && station.premiumEnabled == 1)) {
                    this.premiumTitleIcon.setVisibility(View.VISIBLE);
                    this.premiumTitleIcon.setImageResource(this.app.isUserPremium() ? R.drawable.crown_gold : R.drawable.crown_and_title);
                } else {
                    this.premiumTitleIcon.setVisibility(View.GONE);
                }

                this.itemView.setOnClickListener(listener);
                this.itemView.setHapticFeedbackEnabled(true);
                this.itemView.setTag(station);

                this.playIcon.setOnClickListener(listener);
                this.playIcon.setHapticFeedbackEnabled(true);
                this.playIcon.setTag(station);

                // The #STATION# placeholder is filled from stationName, while the visible text
                // comes from getName().
                String contentDescription = this.app.getLocalizedStrings("access_home_station_button", "access_suffix_button").replace("#STATION#", station.stationName);
                this.actionButton.setContentDescription(contentDescription);
            }
        }

        /**
         * The play icon and background show when the user is premium or the station is not
         * premium; otherwise only the premium icon shows. The icon is stop only when the app's
         * current station has the root attribute "name" equal to this stationName and the live
         * player is PLAYING; every other case shows play.
         */
        public final void refreshPlayState() {
            if (this.station != null) {
                if (this.app.isUserPremium() || !station.isPremium()) {
                    this.playIcon.setVisibility(View.VISIBLE);
                    this.playBackground.setVisibility(View.VISIBLE);
                    this.premiumIcon.setVisibility(View.GONE);
                } else {
                    this.playIcon.setVisibility(View.GONE);
                    this.playBackground.setVisibility(View.GONE);
                    this.premiumIcon.setVisibility(View.VISIBLE);
                }

                if (this.app.currentStation != null && this.app.currentStation.getRootAttribute("name").equals(this.station.stationName)) {
                    if (this.app.livePlayerState == StreamingApplication.PlayerState.PLAYING) {
                        this.playIcon.setImageResource(R.drawable.stop_small);
                    } else {
                        this.playIcon.setImageResource(R.drawable.play_small);
                    }
                } else {
                    this.playIcon.setImageResource(R.drawable.play_small);
                }

                // Reposting after 1000 ms keeps the refresh running once per second until detach
                // removes the task. This needs handler to be non-null, which attach guarantees.
                this.handler.postDelayed(this.refreshTask, 1000);
            }
        }
    }
}

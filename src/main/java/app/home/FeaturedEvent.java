/*
 * Binds a page's rows from a list of PageItem values into a RecyclerView, with one layout and
 * holder class per item type. getItemViewType hands each item's type value to onCreateViewHolder,
 * which turns it back into a PageItemType and inflates the matching layout. onBindViewHolder then
 * fills that holder from the item and attaches the shared click listeners. The listener fields
 * must be set before prepare, which copies the episode listeners into the one continue-listening
 * adapter kept across rebinds. The attach and detach callbacks start and stop a per-holder Handler
 * that refreshes a featured video event's heading every 10 seconds.
 */
package app.home;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.CastTasks;
import com.renvolia.framework.controller.MainApplication;

import image.ImageOptions;
import ui.ViewInflater;

import java.util.ArrayList;

/**
 * The home and brand page list: promos, titles, station cards, shows, video events, blocks and
 * the continue-listening row, over the page manager's list. Each PageItem's type value is its
 * view type. Clicks go to the listener fields, with the row's data as the view tag: a
 * StationListItem for stations, a BlockItem for promos and blocks, a VideoEventItem for video
 * events (highlightClickListener), the PageItem for the premium promo and the links.
 */
public final class FeaturedEvent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read from MainApplication.instance at construction; the cast needs that instance to be a
     * ListenMainApplication.
     */
    public ListenMainApplication app;
    /**
     * Held by reference, so whoever changes the list must call notifyDataSetChanged2 before the
     * next layout pass reads it.
     */
    public ArrayList<PageItem> items;

    /**
     * Each listener is read when a row binds, so a listener set after a row is bound reaches that
     * row only on its next bind.
     */
    public View.OnClickListener moreStationsClickListener;
    public View.OnClickListener stationClickListener;
    public View.OnClickListener highlightClickListener;
    public View.OnClickListener showClickListener;
    public View.OnClickListener podcastClickListener;
    public View.OnClickListener episodeClickListener;
    public View.OnClickListener episodePlayClickListener;
    public View.OnClickListener brandShowsClickListener;
    public View.OnClickListener signInClickListener;
    public View.OnClickListener blockClickListener;

    /** Inner adapters, made once by prepare() so a rebind keeps their scroll position. */
    public ContinueListeningAdapter continueListeningAdapter;

    public FeaturedEvent(ArrayList<PageItem> items) {
        this.app = (ListenMainApplication) MainApplication.instance;
        this.items = items;
    }

    /** Makes the inner adapters; call once the listeners are set. */
    public void prepare() {
        continueListeningAdapter = new ContinueListeningAdapter();
        // The listeners are copied at this moment: an episodeClickListener set after prepare does
        // not reach the inner adapter unless prepare runs again.
        continueListeningAdapter.rowClickListener = episodeClickListener;
        continueListeningAdapter.playClickListener = episodePlayClickListener;
    }

    /**
     * Rebinds every row after the page manager rebuilt the list. Station cards read the now-playing
     * state on each bind, so reloadNowPlaying asks for the continue-listening row to be
     * resubmitted as well.
     */
    public void notifyDataSetChanged2(boolean reloadNowPlaying) {
        // The null check covers a call made before prepare ran and before any continue-listening
        // row was bound.
        if (reloadNowPlaying && continueListeningAdapter != null) {
            continueListeningAdapter.notifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This int must map back through PageItemType.fromInt in onCreateViewHolder, because that
        // is the only way a row's layout is chosen.
        return items.get(position).type.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case casts holder to the class that onCreateViewHolder made for the same type, so
        // the two switches must stay in step or the cast throws ClassCastException.
        PageItem item = items.get(position);
        switch (item.type) {
            // The three title variants share TitleViewHolder; only the inflated layout differs.
            case TITLE:
            case TITLE_LARGE:
            case TITLE_NO_PADDING:
                ((TitleViewHolder) holder).titleText.setText(item.title);
                break;
            case STATION:
                // The page has no per-station "more" action, so the card's more button does nothing.
                ((StationViewHolder) holder).bind(item, stationClickListener, null);
                break;
            case LISTEN_LIVE: {
                LinkViewHolder h = (LinkViewHolder) holder;
                h.titleText.setText(item.title);
                h.linkText.setText(item.subtitle);
                h.linkText.setOnClickListener(moreStationsClickListener);
                h.linkText.setTag(item);
                // The link's tag is the whole PageItem, not a block or station.
                break;
            }
            case SHOWS: {
                LinkViewHolder h = (LinkViewHolder) holder;
                h.titleText.setText(item.title);
                // The link text comes from a localized key, while the title still comes from the
                // item.
                h.linkText.setText(app.getLocalizedString("home_shows_button"));
                h.linkText.setOnClickListener(brandShowsClickListener);
                h.linkText.setTag(item);
                break;
            }
            case PROMO_TOP: {
                PromoCarouselAdapter.PromoViewHolder h = (PromoCarouselAdapter.PromoViewHolder) holder;
                String imageUrl = item.block.getHighlightedImageUrl();
                // A missing highlighted image still issues a load, with a null String, instead of
                // leaving the recycled ImageView untouched.
                if (imageUrl != null) {
                    CastTasks.with(app).load(imageUrl).apply(ImageOptions.defaults()).into(h.imageView);
                } else {
                    CastTasks.with(app).load((String) null).into(h.imageView);
                }
                // The badge visibility is set in both directions, so a recycled holder does not
                // carry over the previous block's badge.
                h.premiumIconView.setVisibility(item.block.isPremiumOnly ? View.VISIBLE : View.GONE);
                h.buttonLayout.setOnClickListener(blockClickListener);
                // The tag here is the block, not the PageItem.
                h.buttonLayout.setTag(item.block);
                break;
            }
            case PROMO_TOP_LIST: {
                SpeedRecyclerHolder h = (SpeedRecyclerHolder) holder;
                // The holder's own layout manager is set on every bind, before the adapter.
                h.recyclerView.setLayoutManager(h.layoutManager);
                // A new carousel adapter is built from item.highlightedItems on each bind, unlike
                // continueListeningAdapter, which is made once.
                PromoCarouselAdapter adapter = new PromoCarouselAdapter(item.highlightedItems);
                adapter.clickListener = blockClickListener;
                h.recyclerView.setAdapter(adapter);
                break;
            }
            case PODCAST_HIGHLIGHTED_LIST: {
                SpeedRecyclerHolder h = (SpeedRecyclerHolder) holder;
                h.recyclerView.setLayoutManager(h.layoutManager);
                HighlightedItemAdapter adapter = new HighlightedItemAdapter(item.highlightedItems);
                // Same carousel layout as the promo list, but highlighted items go to
                // podcastClickListener.
                adapter.clickListener = podcastClickListener;
                h.recyclerView.setAdapter(adapter);
                break;
            }
            case CONTINUE_LISTENING: {
                SpeedRecyclerHolder h = (SpeedRecyclerHolder) holder;
                h.recyclerView.setLayoutManager(h.layoutManager);
                // Covers a bind before prepare was called: the inner adapter is made here with
                // whatever episode listeners are set at that moment.
                if (continueListeningAdapter == null) {
                    prepare();
                }
                // The same adapter instance goes to whichever holder shows this row.
                h.recyclerView.setAdapter(continueListeningAdapter);
                break;
            }
            case SHOW_HIGHLIGHTED: {
                PageItemAdapter.HighlightedShowViewHolder h = (PageItemAdapter.HighlightedShowViewHolder) holder;
                String image = item.show.getHighlightedImageUrl();
                // With no highlighted image URL, neither image view is loaded, unlike PROMO_TOP,
                // which still loads a null URL.
                if (image != null) {
                    CastTasks.with(app).load(image).apply(ImageOptions.defaults()).into(h.image);
                    CastTasks.with(app).load(image).apply(ImageOptions.defaults()).into(h.backImage);
                }
                h.title.setText(item.show.getHighlightedTitle());
                h.button.setOnClickListener(showClickListener);
                h.button.setTag(item);
                // backImage gets the show's title as its transition name, the name Android uses to
                // pair shared views across a screen transition.
                h.backImage.setTransitionName(item.show.getTitle());
                // The #SHOW# placeholder in the text built from the two localized keys is replaced
                // with the show's title.
                String accessibility = app.getLocalizedStrings("access_shows_show_button", "access_suffix_button").replace("#SHOW#", item.show.getTitle());
                h.button.setContentDescription(accessibility);
                break;
            }
            case PROMO_PREMIUM: {
                EventViewHolder h = (EventViewHolder) holder;
                h.titleText.setText(item.title);
                h.button.setOnClickListener(signInClickListener);
                // The tag is the PageItem itself, since this card has no block.
                h.button.setTag(item);
                break;
            }
            case PROMO_AUDIO:
            case PROMO_GENERIC: {
                EventViewHolder h = (EventViewHolder) holder;
                String imageUrl = item.block.getImageUrl();
                // row_home_block serves both promo types; image and premiumBadge are null-checked
                // because findViewById returns null for an id the layout lacks.
                if (imageUrl != null && h.image != null) {
                    CastTasks.with(app).load(imageUrl).apply(ImageOptions.defaults()).into(h.image);
                }
                if (h.premiumBadge != null) {
                    h.premiumBadge.setVisibility(item.block.isPremiumOnly ? View.VISIBLE : View.GONE);
                }
                h.titleText.setText(item.block.title);
                h.descriptionText.setText(item.block.subtitle);
                // The description gets one line less when the title wraps, once the title is
                // laid out.
                h.titleText.post(new MaxLinesRunnable(h));
                h.button.setOnClickListener(blockClickListener);
                // The tag is the block, so blockClickListener gets the same type here as from the
                // promo carousel.
                h.button.setTag(item.block);
                break;
            }
            case VIDEO_EVENT: {
                FeaturedEventViewHolder h = (FeaturedEventViewHolder) holder;
                VideoManager.getInstance().updateHeading(h.heading, item.videoEventItem);
                CastTasks.with(app).load(item.videoEventItem.getImageHeroSmallUrl()).apply(ImageOptions.defaults()).into(h.image);
                h.premiumBadge.setVisibility(item.videoEventItem.isPremiumOnly ? View.VISIBLE : View.GONE);
                h.title.setText(item.videoEventItem.getTitle());
                // Set before refresh, so refresh updates the heading for this event and, if the
                // row is already attached, replaces the pending 10 s update.
                h.videoEventItem = item.videoEventItem;
                h.refresh();
                h.cardView.setCardBackgroundColor(item.videoEventItem.getHighlightColor());
                h.root.setOnClickListener(highlightClickListener);
                h.root.setTag(item.videoEventItem);
                break;
            }
            case VIDEO_EVENT_LIST: {
                SpeedRecyclerHolder h = (SpeedRecyclerHolder) holder;
                // Fixed size and disabled nested scrolling are set on each bind, before a fresh
                // adapter over item.videoEventItems replaces the old one.
                h.recyclerView.setHasFixedSize(true);
                h.recyclerView.setNestedScrollingEnabled(false);
                h.recyclerView.setLayoutManager(h.layoutManager);
                VideoEventAdapter adapter = new VideoEventAdapter2(item.videoEventItems);
                adapter.clickListener = highlightClickListener;
                h.recyclerView.setAdapter(adapter);
                break;
            }
            default:
                // Dividers and advert slots have nothing to bind.
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reverses getItemViewType; when fromInt cannot map the int, the method returns null.
        PageItemType type = PageItemType.fromInt(viewType);
        if (type == null) {
            return null;
        }
        switch (type) {
            case TITLE:
                return new TitleViewHolder(ViewInflater.inflate(parent, R.layout.row_title, parent, false));
            case TITLE_LARGE:
                return new TitleViewHolder(ViewInflater.inflate(parent, R.layout.row_title_large, parent, false));
            case TITLE_NO_PADDING:
                return new TitleViewHolder(ViewInflater.inflate(parent, R.layout.row_title_no_bottom_padding, parent, false));
            case STATION:
                return new StationViewHolder(ViewInflater.inflate(parent, R.layout.row_station, parent, false));
            case LISTEN_LIVE:
                return new LinkViewHolder(ViewInflater.inflate(parent, R.layout.row_home_listen_live, parent, false), R.id.btnAll);
            case SHOWS:
                return new LinkViewHolder(ViewInflater.inflate(parent, R.layout.row_home_shows, parent, false), R.id.btnShows);
            case PROMO_TOP:
                return new PromoCarouselAdapter.PromoViewHolder(ViewInflater.inflate(parent, R.layout.row_promo_top, parent, false));
            case PROMO_TOP_LIST:
            // The three carousel types share one list layout; onBindViewHolder decides which
            // adapter goes into it.
            case PODCAST_HIGHLIGHTED_LIST:
            case CONTINUE_LISTENING:
                return new SpeedRecyclerHolder(ViewInflater.inflate(parent, R.layout.row_show_highlighted_list, parent, false));
            case VIDEO_EVENT_LIST:
                return new SpeedRecyclerHolder(ViewInflater.inflate(parent, R.layout.row_video_event_list, parent, false));
            case SHOW_HIGHLIGHTED:
                return new PageItemAdapter.HighlightedShowViewHolder(ViewInflater.inflate(parent, R.layout.row_show_highlighted, parent, false));
            // Dividers use SpacerViewHolder and fall through to the default branch of
            // onBindViewHolder.
            case SHOW_HIGHLIGHTED_DIVIDER:
                return new SpacerViewHolder(ViewInflater.inflate(parent, R.layout.row_show_highlighted_divider, parent, false));
            case PROMO_PREMIUM:
                return new EventViewHolder(ViewInflater.inflate(parent, R.layout.row_home_promo_premium, parent, false));
            case PROMO_AUDIO:
            case PROMO_GENERIC:
                return new EventViewHolder(ViewInflater.inflate(parent, R.layout.row_home_block, parent, false));
            case VIDEO_EVENT:
                return new FeaturedEventViewHolder(ViewInflater.inflate(parent, R.layout.row_home_video_featured_event, parent, false));
            case LARGE_DIVIDER:
                return new SpacerViewHolder(ViewInflater.inflate(parent, R.layout.row_now_playing_large_divider, parent, false));
            case AD:
            case AD_NO_BLOCKS:
                // No advert SDK is bundled, so the slot stays an empty frame.
                return new SpacerViewHolder(ViewInflater.inflate(parent, R.layout.row_home_ad, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only featured event cards have timed work; other holders pass through unchanged.
        if (holder instanceof FeaturedEventViewHolder) {
            FeaturedEventViewHolder h = (FeaturedEventViewHolder) holder;
            // The event heading is refreshed every 10 s while the row is on screen.
            h.handler = new Handler();
            h.handler.postDelayed(h.rotateRunnable, 10000L);
            h.refresh();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FeaturedEventViewHolder) {
            FeaturedEventViewHolder h = (FeaturedEventViewHolder) holder;
            // This relies on the attach callback having set handler; once it is null, a later
            // refresh, such as one from a bind, updates the heading without scheduling another
            // run.
            h.handler.removeCallbacks(h.rotateRunnable);
            h.handler = null;
        }
    }

    /** A row with nothing to bind. */
    public static final class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View v) {
            super(v);
        }
    }

    /** A title with a link on the right. */
    public static final class LinkViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        /**
         * linkId picks which view is the link: btnAll for the listen-live row, btnShows for the
         * shows row.
         */
        public TextView linkText;

        public LinkViewHolder(View v, int linkId) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.txtTitle);
            linkText = (TextView) v.findViewById(linkId);
        }
    }

    /** A block or promo card: image, title, description, premium badge and a button. */
    public static final class EventViewHolder extends RecyclerView.ViewHolder {
        /**
         * Any of these can be null when the inflated layout lacks its id; the PROMO_PREMIUM bind
         * uses only titleText and button.
         */
        public ImageView image;
        public ImageView premiumBadge;
        public TextView titleText;
        public TextView descriptionText;
        public FrameLayout button;

        public EventViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imgBlock);
            premiumBadge = (ImageView) v.findViewById(R.id.imgPremium);
            titleText = (TextView) v.findViewById(R.id.txtTitle);
            descriptionText = (TextView) v.findViewById(R.id.txtDescription);
            button = (FrameLayout) v.findViewById(R.id.lytButton);
        }
    }

    /** The featured video event card; its heading follows the event's live state. */
    public static final class FeaturedEventViewHolder extends RecyclerView.ViewHolder {
        /**
         * root and cardView are the same view, held under two types.
         */
        public View root;
        public FrameLayout heading;
        public ImageView image;
        public ImageView premiumBadge;
        public TextView title;
        public CardView cardView;
        /**
         * The event the heading follows; it is null until the first bind, and while it is null
         * refresh only reschedules.
         */
        public VideoEventItem videoEventItem;
        /**
         * Non-null only between attach and detach; its presence is what keeps the 10 s cycle
         * going.
         */
        public Handler handler;
        /** Calls refresh, which reposts this task while a handler is set. */
        public Runnable rotateRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: attached at t=0, this runs at 10 s, updates the heading and posts the
                // next run for 20 s, repeating until detach clears handler.
                refresh();
            }
        };

        public FeaturedEventViewHolder(View v) {
            super(v);
            root = v;
            // The row's root view must be a CardView.
            cardView = (CardView) v;
            heading = (FrameLayout) v.findViewById(R.id.lytHeading);
            image = (ImageView) v.findViewById(R.id.imgEvent);
            premiumBadge = (ImageView) v.findViewById(R.id.imgPremium);
            title = (TextView) v.findViewById(R.id.txtTitle);
        }

        /** Updates the heading for the event's state and schedules the next update while attached. */
        public void refresh() {
            if (videoEventItem != null) {
                VideoManager.getInstance().updateHeading(heading, videoEventItem);
            }
            if (handler != null) {
                // Removing first leaves a single pending run, even when refresh is called both
                // from a bind and from the runnable.
                handler.removeCallbacks(rotateRunnable);
                handler.postDelayed(rotateRunnable, 10000L);
            }
        }
    }
}

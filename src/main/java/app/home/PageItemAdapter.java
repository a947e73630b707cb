/*
 * Builds the home page list, one RecyclerView row per PageItem. The rows cover titles, a sign-in
 * card, show and podcast cards, nested horizontal lists of highlighted items, and video events.
 * Each item's PageItemType value is the view type: it picks the layout and holder in
 * onCreateViewHolder and the branch in onBindViewHolder. Highlighted lists get a fresh
 * HighlightedItemAdapter on each bind. They share the static firstScroll and scrollOffset with
 * ScrollListener, RestoreScrollRunnable and ScrollToStartRunnable, so the horizontal position
 * carries over from one bind to the next. Featured video event rows schedule a handler callback
 * when attached and cancel it when detached.
 */
package app.home;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageOptions;
import ui.ViewInflater;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.CastTasks;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public final class PageItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Static, so it is shared by every adapter instance. The shown code only ever sets it to
	 * false, so only the first highlighted list bound in the process gets the
	 * scroll-to-second-and-back sequence.
	 */
	public static boolean firstScroll = true;
	/**
	 * Horizontal pixels scrolled, summed across every highlighted list. ScrollListener adds to it
	 * and RestoreScrollRunnable consumes it. Being static, it outlives the adapter and holder that
	 * produced it.
	 */
	public static int scrollOffset = 0;

	public ListenMainApplication app;
	public ArrayList<PageItem> items = null;
	/**
	 * Assigned by the owner. showClickListener is also handed to each nested
	 * HighlightedItemAdapter, so taps inside the nested lists reach the same handler as the show
	 * and podcast rows here.
	 */
	public View.OnClickListener showClickListener, signInClickListener, videoEventClickListener;
	/**
	 * This one listener instance is attached to every highlighted list the adapter binds, so all
	 * of them feed the same scrollOffset.
	 */
	public ScrollListener scrollListener = new ScrollListener();

	public PageItemAdapter(ArrayList<PageItem> items) {
		int placeholderInt = ListenMainApplication.placeholderInt;
		this.app = (ListenMainApplication) MainApplication.instance;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		PageItem item = items.get(position);

		return item.type.getValue();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
		PageItem item = items.get(pos);

		// The three title types share one holder and bind only the text; they differ only in the
		// layout chosen in onCreateViewHolder.
		if (item.type == PageItemType.TITLE || item.type == PageItemType.TITLE_LARGE || item.type == PageItemType.TITLE_NO_PADDING) {
			TitleViewHolder h = (TitleViewHolder) viewHolder;
			h.titleText.setText(item.title);
		}
		else if (item.type == PageItemType.SIGN_IN_BUTTON) {
			SignInViewHolder h = (SignInViewHolder) viewHolder;

			// Highlight color
			h.card.setCardBackgroundColor(app.getBackgroundColor());

			// Title
			h.title.setText(item.title.trim());
			// The click is bound on both the title text and the holder's button view.
			h.title.setOnClickListener(signInClickListener);
			h.button.setOnClickListener(signInClickListener);
		}
		else if (item.type == PageItemType.SHOW) {
			ShowViewHolder h = (ShowViewHolder) viewHolder;

			// Both image views get the same URL resized to 800 by 450, a 16:9 frame. No request is
			// made when the URL is null.
			String image = item.show.getImageUrl();
			if (image != null) {
				CastTasks.with(app).
						load(image).
						resize(800, 450).
						apply(ImageOptions.defaults()).
						into(h.image);

				CastTasks.with(app).
						load(image).
						resize(800, 450).
						apply(ImageOptions.defaults()).
						into(h.backImage);
			}
			h.title.setText(item.show.getTitle());
			// Shadow radius, x and y offsets and color are read from dimension and color resources
			// on every bind.
			h.title.setShadowLayer(app.getResources().getDimension(R.dimen.text_shadow_radius), app.getResources().getDimension(R.dimen.text_shadow_dx), app.getResources().getDimension(R.dimen.text_shadow_dy), app.getResources().getColor(R.color.shadow_color));
			h.button.setOnClickListener(showClickListener);
			h.button.setTag(item);
			h.backImage.setTransitionName(item.show.getTitle());
			// Here the badge depends only on the show being premium-only, whatever the user's own
			// status.
			h.premiumBadge.setVisibility((item.show.isPremiumOnly) ? View.VISIBLE : View.GONE);
			String accessiblity = app.getLocalizedStrings("access_shows_show_button","access_suffix_button").replace("#SHOW#", item.show.getTitle());
			h.button.setContentDescription(accessiblity);
		}
		else if (item.type == PageItemType.SHOW_HIGHLIGHTED) {
			HighlightedShowViewHolder h = (HighlightedShowViewHolder) viewHolder;

			String image = item.show.getHighlightedImageUrl();
			if (image != null) {
				// Highlighted show art is requested as a 600 by 600 square for both views.
				CastTasks.with(app).
						load(image).
						resize(600, 600).
						apply(ImageOptions.defaults()).
						into(h.image);

				CastTasks.with(app).
						load(image).
						resize(600, 600).
						apply(ImageOptions.defaults()).
						into(h.backImage);
			}
			h.title.setText(item.show.getTitle());
			h.description.setText(item.show.getDescription());
			// Queued on the title view so it runs after this bind has returned, with the new title
			// and description already set.
			h.title.post(new ShowTitleLinesRunnable(h));
			h.button.setOnClickListener(showClickListener);
			h.button.setTag(item);
			h.backImage.setTransitionName(item.show.getTitle());
			// A premium-only show shows exactly one badge: the title badge when the user is not
			// premium, the other badge when they are. Other shows show neither.
			h.premiumTitleBadge.setVisibility((item.show.isPremiumOnly && !app.isUserPremium()) ? View.VISIBLE : View.GONE);
			h.premiumBadge.setVisibility((item.show.isPremiumOnly && app.isUserPremium()) ? View.VISIBLE : View.GONE);
			String accessiblity = app.getLocalizedStrings("access_shows_show_button","access_suffix_button").replace("#SHOW#", item.show.getTitle());
			h.button.setContentDescription(accessiblity);
		}
		else if (item.type == PageItemType.SHOW_HIGHLIGHTED_LIST || item.type == PageItemType.PODCAST_HIGHLIGHTED_LIST) {
			HighlightedListViewHolder h = (HighlightedListViewHolder) viewHolder;

			// The layout manager was created once in the holder's constructor and is reused here
			// on every bind of that holder.
			h.list.setHasFixedSize(true);
			h.list.setNestedScrollingEnabled(false);
			h.list.setLayoutManager(h.layoutManager);
			h.list.setOnScrollListener(scrollListener);

			// A new nested adapter is built on every bind over the item's highlightedItems, and it
			// is given showClickListener before it is set on the list.
			HighlightedItemAdapter adapter = new HighlightedItemAdapter(item.highlightedItems);
			adapter.clickListener = showClickListener;
			h.list.setAdapter(adapter);

			// Start at the second item on first display
			if (firstScroll) {
				h.layoutManager.scrollToPosition(1);
				// Cleared at once, so even when several highlighted lists are bound only the first
				// one jumps to item 1 and, 1000 ms later, scrolls back to item 0.
				firstScroll = false;

				// Then scroll back to the first item
				h.list.postDelayed(new ScrollToStartRunnable(h), 1000);
			}
			else {
				// Replays the saved offset once the list has laid out. For example, with
				// scrollOffset at 300, RestoreScrollRunnable sets it to 0 and calls scrollBy(300,
				// 0). ScrollListener then adds the distance actually scrolled back in, so the
				// value is still there for the next rebind.
				h.list.post(new RestoreScrollRunnable(h));
			}
		}
		else if (item.type == PageItemType.PODCAST || item.type == PageItemType.PODCAST_HIGHLIGHTED) {
			// Plain and highlighted podcasts bind alike, using the highlighted image URL and
			// title, and their images are not resized.
			PodcastViewHolder h = (PodcastViewHolder) viewHolder;

			String image = item.show.getHighlightedImageUrl();
			if (image != null) {
				CastTasks.with(app).
						load(image).
						apply(ImageOptions.defaults()).
						into(h.image);

				CastTasks.with(app).
						load(image).
						apply(ImageOptions.defaults()).
						into(h.backImage);
			}
			h.title.setText(item.show.getHighlightedTitle());
			h.button.setOnClickListener(showClickListener);
			h.button.setTag(item);
			h.backImage.setTransitionName(item.show.getTitle());
			String accessiblity = app.getLocalizedStrings("access_shows_show_button","access_suffix_button").replace("#SHOW#", item.show.getTitle());
			h.button.setContentDescription(accessiblity);
		}
		else if (item.type == PageItemType.VIDEO_EVENT_LIST) {
			SpeedRecyclerHolder h = (SpeedRecyclerHolder) viewHolder;

			h.recyclerView.setHasFixedSize(true);
			h.recyclerView.setNestedScrollingEnabled(false);
			h.recyclerView.setLayoutManager(h.layoutManager);

			// A new VideoEventAdapter2 over the item's videoEventItems is built on each bind. This
			// list gets no ScrollListener, so its position is not tracked.
			VideoEventAdapter adapter = new VideoEventAdapter2(item.videoEventItems);
			adapter.clickListener = videoEventClickListener;
			h.recyclerView.setAdapter(adapter);
		}
		else if (item.type == PageItemType.VIDEO_EVENT) {
			FeaturedEvent.FeaturedEventViewHolder h = (FeaturedEvent.FeaturedEventViewHolder) viewHolder;

			VideoManager.getInstance().updateHeading(h.heading, item.videoEventItem);

			CastTasks.with(app).
					load(item.videoEventItem.getImageHeroSmallUrl()).
					apply(ImageOptions.defaults()).
					into(h.image);
			h.premiumBadge.setVisibility((item.videoEventItem.isPremiumOnly) ? View.VISIBLE : View.GONE);
			h.title.setText(item.videoEventItem.getTitle());

			// The holder keeps the event so that refresh, called here and again on attach, works
			// from the current item.
			h.videoEventItem = item.videoEventItem;
			h.refresh();

			h.cardView.setCardBackgroundColor(item.videoEventItem.getHighlightColor());
			h.root.setOnClickListener(videoEventClickListener);
			// The tag here is the video event item itself, not the PageItem, so
			// videoEventClickListener reads a different tag type than showClickListener.
			h.root.setTag(item.videoEventItem);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Several types share holders. The three title types share TitleViewHolder with different
		// layouts, both podcast types share row_podcast, and both highlighted list types share
		// row_show_highlighted_list.
		if (viewType == PageItemType.TITLE.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_title, parent, false);
			return new TitleViewHolder(v);
		}
		else if (viewType == PageItemType.TITLE_LARGE.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_title_no_padding, parent, false);
			return new TitleViewHolder(v);
		}
		else if (viewType == PageItemType.TITLE_NO_PADDING.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_title_no_bottom_padding, parent, false);
			return new TitleViewHolder(v);
		}
		else if (viewType == PageItemType.SIGN_IN_BUTTON.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_show_sign_in, parent, false);
			return new SignInViewHolder(v);
		}
		else if (viewType == PageItemType.SHOW.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_show, parent, false);
			return new ShowViewHolder(v);
		}
		else if (viewType == PageItemType.SHOW_HIGHLIGHTED.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_show_highlighted, parent, false);
			return new HighlightedShowViewHolder(v);
		}
		else if (viewType == PageItemType.SHOW_HIGHLIGHTED_LIST.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_show_highlighted_list, parent, false);
			return new HighlightedListViewHolder(v);
		}
		else if (viewType == PageItemType.PODCAST.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_podcast, parent, false);
			return new PodcastViewHolder(v);
		}
		else if (viewType == PageItemType.PODCAST_HIGHLIGHTED.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_podcast, parent, false);
			return new PodcastViewHolder(v);
		}
		else if (viewType == PageItemType.PODCAST_HIGHLIGHTED_LIST.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_show_highlighted_list, parent, false);
			return new HighlightedListViewHolder(v);
		}
		else if (viewType == PageItemType.VIDEO_EVENT.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_home_video_featured_event, parent, false);
			return new FeaturedEvent.FeaturedEventViewHolder(v);
		}
		else if (viewType == PageItemType.VIDEO_EVENT_LIST.getValue()) {
			View v = ViewInflater.inflate(parent, R.layout.row_video_event_list, parent, false);
			return new SpeedRecyclerHolder(v);
		}
		return null;
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

		// Only featured event rows do work on attach. A new Handler on the calling thread's Looper
		// schedules rotateRunnable 10000 ms (10 s) later, and refresh updates the row.
		if (holder instanceof FeaturedEvent.FeaturedEventViewHolder) {
			FeaturedEvent.FeaturedEventViewHolder h = (FeaturedEvent.FeaturedEventViewHolder) holder;
			h.handler = new Handler();
			h.handler.postDelayed(h.rotateRunnable, 10000L);
			h.refresh();
		}
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		if (holder instanceof FeaturedEvent.FeaturedEventViewHolder) {

			FeaturedEvent.FeaturedEventViewHolder h = (FeaturedEvent.FeaturedEventViewHolder) holder;
			// Cancels any pending rotateRunnable so it does not run for an off-screen row. The
			// handler is dropped here and a new one is built on the next attach.
			h.handler.removeCallbacks(h.rotateRunnable);
			h.handler = null;
		}
	}

	/**
	 * Show row
	 */
	public static final class ShowViewHolder extends RecyclerView.ViewHolder {

		public ImageView backImage, image, premiumBadge;
		public TextView title;
		public FrameLayout button;

		public ShowViewHolder(View v) {
			super(v);

			// The root of row_show must be a CardView, or this cast throws.
			CardView card = (CardView) v;
			this.backImage = (ImageView) v.findViewById(R.id.imgShowBack);
			this.image = (ImageView) v.findViewById(R.id.imgShow);
			// The generic findViewById infers ImageView from the field type, so no explicit cast
			// is written.
			this.premiumBadge = v.findViewById(R.id.imgPremium);
			this.title = (TextView) v.findViewById(R.id.txtTitle);
			this.button = (FrameLayout) v.findViewById(R.id.lytButton);
		}
	}

	/**
	 * Show highlighted row
	 */
	public static final class HighlightedShowViewHolder extends RecyclerView.ViewHolder {

		public View root;
		public ImageView backImage, image, premiumBadge, premiumTitleBadge;
		public TextView title;
		public TextView description;
		public FrameLayout button;

		public HighlightedShowViewHolder(View v) {
			super(v);

			// The whole row view is kept as root.
			this.root = v;
			this.backImage = (ImageView) v.findViewById(R.id.imgShowBack);
			this.image = (ImageView) v.findViewById(R.id.imgShow);
			this.premiumBadge = v.findViewById(R.id.imgPremium);
			this.premiumTitleBadge = v.findViewById(R.id.imgPremiumTitle);
			this.title = (TextView) v.findViewById(R.id.txtTitle);
			this.description = (TextView) v.findViewById(R.id.txtDescription);
			this.button = (FrameLayout) v.findViewById(R.id.lytButton);
		}
	}

	/**
	 * Show highlighted list row
	 */
	public static final class HighlightedListViewHolder extends RecyclerView.ViewHolder {

		public RecyclerView list;
		/**
		 * Horizontal layout manager owned by this holder; it is assigned to the list on every
		 * bind.
		 */
		public SpeedLinearLayoutManager layoutManager;

		public HighlightedListViewHolder(View v) {
			super(v);

			this.list = v.findViewById(R.id.recItems);

			int placeholderInt = ListenMainApplication.placeholderInt;
			ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

			this.layoutManager = new SpeedLinearLayoutManager();
			this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		}
	}

	/**
	 * Podcast row
	 */
	public static final class PodcastViewHolder extends RecyclerView.ViewHolder {

		public ImageView backImage, image;
		public TextView title;
		public FrameLayout button;

		public PodcastViewHolder(View v) {
			super(v);

			// The root of row_podcast must be a CardView, or this cast throws.
			CardView card = (CardView) v;
			this.backImage = (ImageView) v.findViewById(R.id.imgShowBack);
			this.image = (ImageView) v.findViewById(R.id.imgShow);
			this.title = (TextView) v.findViewById(R.id.txtTitle);
			this.button = (FrameLayout) v.findViewById(R.id.lytButton);
		}
	}

	/**
	 * Sign in row
	 */
	public static final class SignInViewHolder extends RecyclerView.ViewHolder {

		public CardView card;
		public TextView title;
		public FrameLayout button;

		public SignInViewHolder(View v) {
			super(v);

			// The root view itself is the card, so the bind colors it directly.
			this.card = (CardView) v;
			this.title = (TextView) v.findViewById(R.id.txtTitle);
			this.button = (FrameLayout) v.findViewById(R.id.lytButton);
		}
	}

	/**
	 * Tracks the horizontal scroll offset of the highlighted lists
	 */
	public static final class ScrollListener extends RecyclerView.OnScrollListener
	{
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// dx is positive when the list scrolls toward later items. For example, an offset of
			// 50 followed by dx -80 gives -30, which is clamped to 0, so the offset never goes
			// negative.
			scrollOffset += dx;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
		}
	}
}

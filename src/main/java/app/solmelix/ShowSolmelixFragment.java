/*
 * Displays one show's episode list from a feed that the fragment observes while resumed. setShow
 * has to run before the view is created, because onCreateView builds the UI only for a non-null
 * show. It fills a hidden list from the feed's current state and loads the show image. When the
 * image arrives or its load is cleared, the postponed shared-element transition starts, and with
 * animateEnter a FeedStarter thread reloads the feed. Each feed update runs refreshList, which
 * swaps the image for the list once the feed is loaded, or shows a retry card. Item clicks handle
 * playback, subscriptions, seasons and paging.
 */
package app.solmelix;

import androidx.core.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.PageAdapter;
import app.listen.support.Analytics;
import app.listen.support.ListenUrls;

import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.SolmelixPageManager;
import com.bratebex.listen.model.BoxSetItem;
import com.bratebex.listen.model.ListenAgainShowItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.key103.R;
import com.renvolia.framework.player.OnDemandInfo;

import logging.Logger;
import requests.ImageTarget;
import targets.ImageCallback;
import targets.SizeCallback;
import transitions.ViewTransition;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows one show's solmelix. The show image stays up until the observed feed has loaded, then the
 * list replaces it. Every feed update rebuilds the list for the current season.
 */
public class ShowSolmelixFragment extends AppFragment implements Observer
{
	public SwipeRefreshLayout swipeRefresh;
	public RecyclerView recyclerView;
	public ImageView showImage;
	public ImageView premiumBadge;
	/**
	 * Built once in onCreateView over pageManager.getItems(). Later changes only call
	 * notifyDataSetChanged on it and never create a new adapter.
	 */
	public PageAdapter adapter;

	public SolmelixPageManager pageManager = new SolmelixPageManager();
	/**
	 * Set through setShow. The listeners below dereference it, so they depend on onCreateView
	 * having run with a non-null show.
	 */
	public ShowItem show;
	/** False when opened from another page (search) rather than from a tab. */
	public boolean isTopLevel = true;
	/**
	 * Used as the image's transition name, so it has to match the name of the shared element on
	 * the screen that opens this one.
	 */
	public String showTitle;
	/**
	 * -1 means no season chosen yet, and refreshList then takes feed.getDefaultSeason(). A season
	 * button's tag replaces it.
	 */
	public int season = -1;
	/**
	 * FeedStarter and the load-more button reconfigure and restart it. onDestroyView stops it.
	 */
	public SolmelixFeed feed = new SolmelixFeed();

	/**
	 * When false, onCreateView starts the feed itself. When true, startPostponedTransition starts
	 * it once the show image is up. It must be set before onCreate, because the enter transition
	 * is configured there.
	 */
	public boolean animateEnter = true;
	/**
	 * Last known subscription state for show. onResume compares it with the manager to spot a
	 * change made while the fragment was paused.
	 */
	public boolean subscribed = false;

	// INSTANCE
	public static ShowSolmelixFragment instance = null;

	// CONSTRUCTOR
	public static ShowSolmelixFragment newInstance()
	{
		// The arguments bundle is empty. Show and flags are set on public fields afterwards, so
		// they are not in the bundle when the system recreates the fragment.
		ShowSolmelixFragment fragment = new ShowSolmelixFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.log("ANI onCreate()");

		super.onCreate(savedInstanceState);

		// The postponed enter transition waits until startPostponedTransition releases it, and
		// that method is called from the image callbacks.
		if (animateEnter)
		{
			// Set up the shared element enter transition
			postponeEnterTransition();

			// The move transition animates the shared image's bounds from its place on the
			// previous screen to its place here.
			Transition transition = TransitionInflater.from(m()).inflateTransition(android.R.transition.move);
			setSharedElementEnterTransition(transition);

			setEnterSharedElementCallback(new SharedElementCallback()
			{
			});
		}
	}

	/**
	 * Returns at once. The feed is reconfigured from the worker thread after its one-second pause,
	 * and each call starts a thread of its own.
	 */
	public void startFeed2()
	{
		Logger.log("ANI startFeed()");

		// Start the show solmelix feed on a background thread after a second
		new Thread(new FeedStarter(this)).start();
	}

	/** The show image is up (or failed): the postponed enter transition runs and the feed starts. */
	public void startPostponedTransition()
	{
		// Called from both image callbacks. With animateEnter false, onCreateView has already
		// started the feed, so only the transition is released here.
		startPostponedEnterTransition();
		if (animateEnter)
			startFeed2();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = (ViewGroup)layoutInflater.inflate(R.layout.fragment_solmelix, container, false);

		// Setup UI
		if (show != null)
		{
			// #SHOW# in the localized announcement is replaced by the show title.
			application.sendAccessibilityAnnouncement(application.getLocalizedString("access_show_page").replace("#SHOW#", show.title));

			// Close button
			rootView.findViewById(R.id.btnClose).setOnClickListener(closeClickListener);
			rootView.findViewById(R.id.btnClose).setContentDescription(application.getLocalizedStrings("access_misc_close_button", "access_suffix_button"));

			// Analytics
			Analytics.getInstance().trackView(show.getAnalyticsType(), show.id);

			// Show image
			showImage = (ImageView)rootView.findViewById(R.id.imgShow);
			showImage.setTransitionName(showTitle);
			Logger.log("ANI transitionName: " + showImage.getTransitionName());

			// Premium badge
			premiumBadge = (ImageView)rootView.findViewById(R.id.imgPremium);
			premiumBadge.setVisibility(show.isPremiumOnly ? View.VISIBLE : View.GONE);

			// Swipe refresh
			swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swpItems);
			// Posted so that setRefreshing(true) runs after the layout pass. A SwipeRefreshLayout
			// that has not been laid out yet may not show the spinner.
			swipeRefresh.post(new Runnable()
			{
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
				}
			});
			// Pull-to-refresh is off, so only code here turns the spinner on or off.
			swipeRefresh.setEnabled(false);

			// Recycler view
			recyclerView = (RecyclerView)rootView.findViewById(R.id.recItems);

			// Items
			season = feed.getDefaultSeason();
			// Fills the items from whatever the feed holds now, which can be empty before the
			// first load. The list stays hidden until refreshList runs.
			pageManager.updateItems(show, feed, season);
			adapter = new PageAdapter(pageManager.getItems());
			adapter.audibleButtonClickListener = previewClickListener;
			adapter.playClickListener = playClickListener;
			adapter.seasonsClickListener = seasonClickListener;
			adapter.signInClickListener = signInClickListener;
			adapter.shareClickListener = shareClickListener;
			adapter.showEpisodeNumbers = show.isSerialPodcast();

			// Load more items
			adapter.loadMoreClickListener = loadMoreClickListener;
			adapter.subscribeClickListener = subscriptionClickListener;

			LinearLayoutManager layoutManager = new LinearLayoutManager(m());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setHasFixedSize(false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
			// Hidden until refreshList sees a loaded feed. Until then the show image stays in
			// view.
			recyclerView.setVisibility(View.GONE);

			// Toolbar
			setToolbarTitle(show.title);

			// Load the show image
			Logger.log("ANI Load show image");
			// Image request for the show's image URL, sized 1600 by 900. imageTarget and
			// imageListener receive its outcome, and both lead to startPostponedTransition.
			com.bumptech.glide.j_2 requestBuilder = com.google.android.gms.internal.cast.v0_2.B(m())
					.s(show.getImageUrl())
					.m(1600, 900)
					.C(imageTarget);
			requestBuilder.B(imageListener, requestBuilder);

			// With no enter animation nothing waits on the image, so the feed starts now.
			if (!animateEnter)
				startFeed2();

			// Recently viewed
			application.showsFeed.setShowViewed(show);
		}

		// Set even when show is null. Cleared again in onDestroyView().
		instance = this;

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The feed is stopped along with the view. A newly created view restarts it through
		// startFeed2.
		instance = null;
		feed.stopFeed();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with addObserver in onResume, so update() and its list refresh only run while the
		// fragment is resumed.
		feed.deleteObserver(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registered before the refreshOnResume check, so feed updates still arrive when resume
		// refreshes are switched off.
		feed.addObserver(this);
		if (!refreshOnResume)
			return;
		Logger.log("15M onResume()");
		// When userIdChanged() is true the list is always refreshed. Otherwise it is refreshed
		// only when the subscription state differs from the stored one. Example: stored false
		// while the manager now reports true, so the list refreshes and true is stored.
		if (!userIdChanged())
		{
			boolean subscriptionChanged = subscribed != SubscriptionsManager.getInstance().hasSubscription(show);
			subscribed = SubscriptionsManager.getInstance().hasSubscription(show);
			if (!subscriptionChanged)
				return;
		}
		Logger.log("15M Refresh list");
		refreshList();
	}

	// EVENT LISTENERS - IObserver
	@Override
	public void update(Observable observable, Object data)
	{
		Logger.log("update()");

		// Only this fragment's own feed triggers a refresh. The data argument is logged by class
		// name only.
		if (observable == feed)
		{
			Logger.log("observable == solmelixFeed");
			Logger.log("data: " + (data != null ? data.getClass().getSimpleName() : "null"));
			// refreshList posts its view work to the UI thread, so the thread this update arrives
			// on does not matter here.
			refreshList();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	// EVENT LISTENERS
	public ImageCallback imageListener = new ImageCallback()
	{
		@Override
		public void getSize(SizeCallback cb)
		{
			// Load at the original size
			cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}

		@Override
		public void onResourceReady(Object o, ViewTransition vt) {
			// The cast assumes the loaded resource is a Drawable.
			Drawable drawable = (Drawable)o;
			// swipeRefresh is made visible here and also in onLoadCleared, whichever of the two
			// callbacks fires.
			swipeRefresh.setVisibility(View.VISIBLE);
			showImage.setImageDrawable(drawable);
			startPostponedTransition();
		}

		@Override
		public void removeCallback(SizeCallback cb) {

		}
	};

	public ImageTarget<Drawable> imageTarget = new ImageTarget<Drawable>()
	{
		@Override
		public void onResourceReady(Drawable drawable)
		{

		}

		@Override
		public void onLoadCleared()
		{
			// On clear the image is emptied, but the screen still goes on as on success: the list
			// area is shown and the transition and the feed start.
			swipeRefresh.setVisibility(View.VISIBLE);
			showImage.setImageBitmap(null);
			startPostponedTransition();
		}
	};

	public View.OnClickListener seasonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The season button carries its season number as an Integer tag. For example, a tag of
			// 2 sets season 2, which is tracked as "2", and refreshList rebuilds the items for it
			// if the feed is loaded.
			season = (Integer)view.getTag();
			Analytics.getInstance().trackSeason(show.getAnalyticsType(), show.id, String.valueOf(season));
			refreshList();
		}
	};

	public View.OnClickListener previewClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			EpisodePreviewDialog dialog = new EpisodePreviewDialog();
			// The tag holds the episode. The preview dialog reuses playClickListener, so playing
			// from the preview takes the same path.
			dialog.episode = (AudibleOnDemandItem)view.getTag();
			dialog.showItem = show;
			dialog.onPlayClickListener = playClickListener;
			dialog.show(l(), "EpisodePreviewDialog");
		}
	};

	public View.OnClickListener closeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Restore the show image before closing
			try
			{
				// The catch covers clicks made when setup was skipped: with a null show, showImage
				// and the other views are null.
				showImage.setVisibility(View.VISIBLE);
				premiumBadge.setVisibility(!show.isPremiumOnly ? View.INVISIBLE : View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
			catch (Exception e) { }

			showNowPlaying();
		}
	};

	public View.OnClickListener playClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			AudibleOnDemandItem onDemandItem = (AudibleOnDemandItem)view.getTag();

			Logger.log("AUD onPlayButtonListener()");

			Logger.log("AUD onDemandItem: " + onDemandItem.toString());

			// Premium-only episodes go to the upsell for users without premium, and expired
			// episodes do nothing. Any other episode plays.
			if (!application.isUserPremium() && onDemandItem.isPremiumOnly)
			{
				ShowItem showItem = application.showsFeed.getShowItemByName(onDemandItem.show);
				openPremiumUpsell();
			}
			else if (!onDemandItem.isExpired())
			{
				// Pause if playing a livestream
				if (application.isPlaying())
					application.pausePlayback();

				// Vibrate for audible playback
				if (!application.isCurrentOnDemandItem(onDemandItem))
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				// Resume playback of show
				if (application.isCurrentOnDemandItem(onDemandItem) && application.isPaused())
				{
					// The same episode is paused, so it resumes in place. A play is counted only
					// if playback actually left the paused state.
					application.resumeOnDemand();

					if (!application.isPaused())
						Analytics.getInstance().trackEvent("queue", "play", onDemandItem.getAnalyticsId(), 0L);
				}
				else
				{
					// In every other case playback starts over: the play is tracked, current
					// playback is stopped, and a one-item playlist is built at index 0.
					Analytics.getInstance().trackEvent("queue", "play", onDemandItem.getAnalyticsId(), 0L);

					application.stopPlayback();

					// Create playlist
					application.onDemandPlaylist.clear();
					application.onDemandPlaylist.add(onDemandItem);
					application.playlistIndex = 0;

					// Open playlist drawer
					openDrawer();


					// Start playback
					application.startOnDemandPlayback(application.onDemandPlaylist, 0);

					// Check for saved position
					OnDemandInfo onDemandInfo = application.getOnDemandInfo(onDemandItem.id);
					// Resume rewinds 15000 from the saved position. For example, saved 120000
					// gives a seek to 105000. A saved position of 15000 or less, or a saved
					// value above duration - 15000, starts from 0.
					int position = 0;
					if (onDemandInfo != null)
					{
						if (onDemandInfo.position > 15 * 1000)
						{
							position = onDemandInfo.position - 15 * 1000;
							// The end check uses the saved position, not the rewound one. Saved
							// 110000 with a duration of 120000 is above 105000, so playback starts
							// at 0.
							if (onDemandInfo.position > onDemandInfo.duration - 15 * 1000)
								position = 0; // Play from the start if too close to the end
						}
					}

					// Seek to the previous position
					application.seekTo(position);
				}
			}
		}
	};

	public View.OnClickListener retryClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Retry shows the spinner, hides the retry card and reloads through the same delayed
			// FeedStarter path.
			swipeRefresh.setRefreshing(true);
			rootView.findViewById(R.id.lytRefresh).setVisibility(View.GONE);
			startFeed2();
		}
	};

	public View.OnClickListener signInClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Logger.log("AUD onSignInButtonListener()");

			// onActivityResult only passes the result to super. When refreshOnResume is set, the
			// checks in onResume are what refresh the list after the user returns.
			Intent intent = new Intent(k(), LoginActivity.class);
			intent.putExtra("fromSettings", true);
			intent.putExtra("audioPreviewIncentiveText", application.getAudioPreviewIncentiveText());

			startActivityForResult(intent, 1234, null);
		}
	};

	public View.OnClickListener shareClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Logger.log("AUD onShareButtonListener()");

			Analytics.getInstance().trackEvent("drawer", "share", null, 0L);

			// #APP# in the subject becomes the app name. #SHOW# and #SHUTTLE_LINK# in the message
			// become the show title and its shuttleUrl.
			String shareSubject = application.getLocalizedString("share_subject").replace("#APP#", getString(R.string.app_name));

			String shareMessage = application.getLocalizedString("share_listen_again_show_no_handle");
			shareMessage = shareMessage.replace("#SHOW#", show.title);
			shareMessage = shareMessage.replace("#SHUTTLE_LINK#", show.shuttleUrl);

			String shuttleLink = show.shuttleUrl;
			application.shareText(k(), shareSubject, shareMessage);
		}
	};

	public View.OnClickListener loadMoreClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Logger.log("AUD onLoadMoreButtonListener()");

			// Does nothing when the feed reports no further page.
			if (feed.hasNextPage())
			{
				swipeRefresh.post(new Runnable()
				{
					@Override
					public void run()
					{
						swipeRefresh.setRefreshing(true);
					}
				});

				// The next page number is read before the feed is stopped and reconfigured.
				int nextPage = feed.getNextPage();

				Logger.log("ANI startFeed()");
				feed.stopFeed();
				feed.setUpdateInterval(-1);
				feed.setMaxLoadErrors(0);
				String url = null;
				// The URL follows the show's kind: the listen-again show id first, then the box
				// set id, and otherwise the podcast channel id, each with the next page number.
				ListenAgainShowItem listenAgainShowItem = show.listenAgainShow;
				if (listenAgainShowItem != null)
				{
					url = ListenUrls.getListenAgainSolmelixUrl(listenAgainShowItem.showId, nextPage);
				}
				else
				{
					BoxSetItem boxSetItem = show.boxSet;
					if (boxSetItem != null)
						url = ListenUrls.getBoxSetSolmelixUrl(boxSetItem.boxSetId, nextPage);
					else
						url = ListenUrls.getPodcastSolmelixUrl(show.podcastChannel.podcastChannelId, nextPage);
				}
				feed.setUrl(url);
				// Unlike startFeed2, this restarts the feed at once on the click's thread, with no
				// delay.
				feed.startFeed();
			}
		}
	};

	public View.OnClickListener subscriptionClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Logger.log("AUD onSubscriptionButtonListener()");

			// The tag holds the show item the button belongs to, which can be a different item
			// from show.
			ShowItem showItem = (ShowItem)view.getTag();

			// The premium check comes before the login check. Logged-out users get the login
			// screen and no subscription change.
			if (showItem.isPremiumOnly && !application.isUserPremium())
				openPremiumUpsell();
			else if (application.isUserLoggedIn())
			{
				if (SubscriptionsManager.getInstance().hasSubscription(showItem))
					SubscriptionsManager.getInstance().removeSubscription(showItem);
				else
					SubscriptionsManager.getInstance().addSubscription(showItem);

				// Redraws every row so the button shows the new state.
				adapter.notifyDataSetChanged();
			}
			else
			{
				Intent intent = new Intent(k(), LoginActivity.class);
				intent.putExtra("fromSettings", true);
				startActivityForResult(intent, 1234, null);
			}

			// Stored in every branch from what the manager reports. onResume compares against this
			// value.
			subscribed = SubscriptionsManager.getInstance().hasSubscription(showItem);
		}
	};

	// MISC
	public void refreshList()
	{
		Logger.log("STATE refresh()");

		Logger.log("solmelixFeed.isLoaded() + " + feed.isLoaded());

		// Before the feed is loaded this does nothing, and the spinner and show image stay in
		// place.
		if (feed.isLoaded())
		{
			k().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Stop the refresh indicator
					swipeRefresh.setRefreshing(false);

					// Show RecyclerView
					recyclerView.setVisibility(View.VISIBLE);

					// Hide show image
					showImage.setVisibility(View.INVISIBLE);

					// Hide premium badge
					premiumBadge.setVisibility(View.INVISIBLE);

					// Retry
					CardView lytRefresh = (CardView)rootView.findViewById(R.id.lytRefresh);
					lytRefresh.setCardBackgroundColor(application.getBackgroundColor());

					// With content, a season of -1 falls back to the default, the items are
					// rebuilt for that season and the adapter marks it as selected. Without
					// content, the retry card is shown with localized texts and wired to
					// retryClickListener.
					if (feed.hasSolmelix())
					{
						// Fall back to the default season
						lytRefresh.setVisibility(View.GONE);
						if (season == -1)
							season = feed.getDefaultSeason();
						pageManager.updateItems(show, feed, season);
						adapter.selectedSeason = season;
						adapter.notifyDataSetChanged();
					}
					else
					{
						lytRefresh.setVisibility(View.VISIBLE);
						((TextView)lytRefresh.findViewById(R.id.txtRefresh)).setText(application.getLocalizedString("solmelix_retry"));
						((Button)lytRefresh.findViewById(R.id.btnRefresh)).setText(application.getLocalizedString("solmelix_retry_button"));
						lytRefresh.findViewById(R.id.btnRefresh).setOnClickListener(retryClickListener);
					}
				}
			});
		}
	}

	/**
	 * Has to be called before onCreateView for the UI to be built. It dereferences show, so null
	 * cannot be passed. It also sets subscribed, so the first onResume compares against the state
	 * at the time the show was set.
	 */
	public void setShow(ShowItem show)
	{
		this.show = show;
		this.showTitle = show.getTitle();
		this.subscribed = SubscriptionsManager.getInstance().hasSubscription(show);
	}
}

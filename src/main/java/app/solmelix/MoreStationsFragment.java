/*
 * Shows the full station list in a vertical RecyclerView that is filled from a StationListFeed.
 * onCreateView builds the list from whatever the feed already holds, shows a loading spinner and
 * starts the feed with startFeed3. The feed reports to update(), which runs on the UI thread: it
 * stops the spinner and then either refreshes the page manager's items or shows a retry card whose
 * button restarts the feed. The feed observer and both audio listeners are added in onResume, only
 * while the page is visible, and removed in onPause; the feed itself is stopped in onDestroyView.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratebex.listen.model.MoreStationsPageManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationListItem;
import com.bauermedia.key103.R;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.AudioEvent;

import app.home.MoreStationsAdapter;
import app.listen.support.Analytics;
import app.listen.support.ListenUrls;
import app.listen.ui.PlaybackActivity;
import logging.Logger;

import java.util.Observable;
import java.util.Observer;

// Stations - full list of stations
public class MoreStationsFragment extends AppFragment implements Observer {
	
	/**
	 * Built once over pageManager.getItems(). Later refreshes call pageManager.updateItems and
	 * then notifyDataSetChanged instead of creating a new adapter.
	 */
	public MoreStationsAdapter adapter;
	public MoreStationsPageManager pageManager = new MoreStationsPageManager();
	public SwipeRefreshLayout swipeRefresh;

	/**
	 * Created with the fragment and kept across view rebuilds, so items loaded earlier are still
	 * there when the view is built again.
	 */
	public StationListFeed feed = new StationListFeed();

	public RecyclerView stationList;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("STA onCreateView() MORE");
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_more_stations, container, false);

    	application.sendAccessibilityAnnouncement(application.getLocalizedString("access_all_stations_page"));


    	((ImageButton) rootView.findViewById(R.id.btnClose)).setOnClickListener(onCloseClick);
		((ImageButton) rootView.findViewById(R.id.btnClose)).setContentDescription(application.getLocalizedStrings("access_misc_close_button", "access_suffix_button"));

    	swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
		// The pull gesture is turned off, so the layout serves only as a loading spinner. It is
		// switched on here and in onRetryClick, and switched off in update().
		swipeRefresh.setEnabled(false);
		// Posted to the view's message queue, so the spinner is switched on after onCreateView has
		// returned the view.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
			}
		});

		stationList = (RecyclerView) rootView.findViewById(R.id.recItems);

		// Fills the items from whatever the feed already holds before the adapter is built. A
		// rebuilt view therefore shows stations loaded earlier without waiting for the next
		// update.
		pageManager.updateItems(feed);

		adapter = new MoreStationsAdapter(pageManager.getItems());
		adapter.onStationClick = onStationClick;

		LinearLayoutManager layoutManager = new LinearLayoutManager(m());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		
		stationList.setHasFixedSize(false);
		stationList.setLayoutManager(layoutManager);
		stationList.setAdapter(adapter);
		
        setToolbarTitle(application.getLocalizedString("more_stations_header"));

		// Results reach update() only once onResume has added this fragment as an observer of the
		// feed.
		startFeed3();

        return rootView;
    }

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The feed is stopped together with the view, because update() works on rootView and
		// swipeRefresh.
		feed.stopFeed();
	}

	@Override
	public final void onPause() {
		super.onPause();

		// These removals mirror the three registrations in onResume. Keep the two lists in step, or
		// callbacks keep arriving after this fragment has gone.
		feed.deleteObserver(this);
		
		application.removeAudioEventListener(this);
		AimChromecast.getInstance().removeAudioEventListener(this);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// When the page is not the visible one, nothing is tracked or registered, and the feed's updates are not
		// received.
		if (!getUserVisibleHint()) return;

        Analytics.getInstance().trackScreen("/home/stations/");

		feed.addObserver(this);
		AimChromecast.getInstance().addAudioEventListener(this);
		application.addAudioEventListener(this);
	}

	/**
	 * The tapped row's tag must hold a StationListItem. The root station is looked up by its name;
	 * the host switch is skipped when host is null, but the app's current station details and the
	 * home page are still updated.
	 */
	public View.OnClickListener onStationClick = new View.OnClickListener() {
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

			StationListItem stationListItem = (StationListItem) v.getTag();

			Logger.log("STA station: "+stationListItem.toString());
			Logger.log("STA stationName: "+ stationListItem.stationName);

			StationItem station = application.initFeed.getRootStationByName(stationListItem.stationName);

			PlaybackActivity playbackActivity = host;
			if (playbackActivity != null) {
				playbackActivity.changeStation(station, null);
			}

			application.currentStationFeed.setStationListItem(stationListItem);
			application.updateStationDetailsFromListItem(stationListItem);
			HomeFragment2.instance.onStationChanged();
			
			showNowPlaying();
		}
	};


    public View.OnClickListener onCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showNowPlaying();
        }
    };

	/**
	 * Turns the spinner back on, hides the retry card and restarts the feed. The next update()
	 * again chooses between refreshing the list and showing the card.
	 */
	public View.OnClickListener onRetryClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			swipeRefresh.setRefreshing(true);
			rootView.findViewById(R.id.lytRefresh).setVisibility(View.GONE);

			startFeed3();
		}
	};


	@Override
	public void audioEventReceived(final AudioEvent event) {
		AudioEvent.AudioType type = event.type;
		if (type == AudioEvent.AudioType.LIVE || type == AudioEvent.AudioType.LIVE_SEEKABLE) {
				switch (event.state) {
					case PLAYING:
					case STOPPED:
						k().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
						break;
				}
		}
	}


	@Override
	public void update(Observable observable, Object data) {
		Logger.log("update()");
		if (observable == feed) {
			Logger.log("observable == allStationsFeed");
			if (rootView != null) {
				k().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {

							swipeRefresh.setRefreshing(false);

							CardView lytRefresh = (CardView) rootView.findViewById(R.id.lytRefresh);
							lytRefresh.setCardBackgroundColor(application.getBackgroundColor());

							// An empty result does not clear the list. The stations already shown
							// stay in place and the retry card is shown over them.
							if (feed.hasStations()) {
								pageManager.updateItems(feed);
								adapter.notifyDataSetChanged();
							} else {
								lytRefresh.setVisibility(View.VISIBLE);

								((TextView) lytRefresh.findViewById(R.id.txtRefresh)).setText(application.getLocalizedString("solmelix_retry"));
								((Button) lytRefresh.findViewById(R.id.btnRefresh)).setText(application.getLocalizedString("solmelix_retry_button"));
								lytRefresh.findViewById(R.id.btnRefresh).setOnClickListener(onRetryClick);
							}

						} catch (Exception e) {
						}
					}
				});
			}
		}
	}

	/**
	 * Sets up and starts the feed. It is used both on first display and on retry.
	 */
	public final void startFeed3() {
		Logger.log("startFeed()");
		// Stopped first, so the interval, error limit and URL are set on an idle feed before it is
		// started again.
		feed.stopFeed();

		feed.setUpdateInterval(15);
		feed.setMaxLoadErrors(0);

		// aggregator apps use a different station list url
		if (application.isAggregatorApp()) {
			feed.setUrl(ListenUrls.getStationListUrl());
			Logger.log("moreStationsUrl: "+ListenUrls.getStationListUrl());
		} else {
			feed.setUrl(ListenUrls.getStationListAzUrl());
			Logger.log("moreStationsUrl: "+ListenUrls.getStationListAzUrl());
		}

		feed.startFeed();
	}

}

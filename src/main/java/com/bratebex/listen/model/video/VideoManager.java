/*
 * Keeps the current video event lists taken from a VideoEventFeed and passes feed updates on to
 * its own observers. startVideoEventsFeed points the feed at the upcoming-events URL, registers
 * this object and starts it; each feed notification runs update, which copies the feed's first
 * featured event and its featured, livestream and on-demand lists into fields and then notifies
 * observers. The getters, has-checks and getMoreEvents read those fields. updateHeading and
 * updateLiveStreamStatus fill Android views from one event's state, using localized strings from
 * the application.
 */
package com.bratebex.listen.model.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.key103.R;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.listen.support.ListenUrls;

public class VideoManager extends Observable implements Observer {

	private static final String TAG = VideoManager.class.getSimpleName();
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static VideoManager 		instance 					= null;

	/**
	 * Passed to the feed as its update interval, so the feed refreshes once an hour.
	 */
	private static final int VIDEO_EVENTS_FEED_UPDATE_INTERVAL_SECS = 3600;
	private static final int SECONDS_IN_A_WEEK = 604800;
	private static final int SECONDS_IN_AN_HOUR = 3600;


	/**
	 * Taken when the object is built, so MainApplication.instance must already be a
	 * ListenMainApplication by then or the cast throws.
	 */
	private ListenMainApplication 		app = (ListenMainApplication)MainApplication.instance;

	private boolean						enabled			= false;

	private VideoEventFeed				videoEventFeed	= new VideoEventFeed();

	private VideoEventItem				firstFeaturedEvent 				= null;

	/**
	 * These lists start empty so callers see no events before the first feed update replaces them.
	 */
	private List<VideoEventItem>		featuredEvents 					= new ArrayList<>();
	private List<VideoEventItem>		livestreamEvents 				= new ArrayList<>();
	private List<VideoEventItem>		onDemandEvents 					= new ArrayList<>();

	public VideoManager() {
	}

	public static VideoManager getInstance() {
		if (instance == null) {
			instance = new VideoManager();
		}
		return instance;
	}

	public VideoEventItem getEvent(String eventId) { return videoEventFeed.getEvent(eventId); }

	public List<VideoEventItem> getFeaturedEvents() { return featuredEvents; }

	public VideoEventItem getFirstFeaturedEvent() { return firstFeaturedEvent; }

	public List<VideoEventItem> getLivestreamEvents() { return livestreamEvents; }

	/**
	 * Builds the "more to watch" list: the first featured event comes first, then livestream
	 * events, then on-demand events, skipping currentEvent and anything already added. For
	 * example, with first featured A, livestreams [A, B], on-demand [C] and current B, the result
	 * is [A, C]. currentEvent must be non-null whenever a first featured event exists.
	 */
	public List<VideoEventItem> getMoreEvents(VideoEventItem currentEvent) {

		List<VideoEventItem> moreEvents = new ArrayList<>();

		if ((firstFeaturedEvent != null) && (!currentEvent.equals(firstFeaturedEvent)))
			moreEvents.add(firstFeaturedEvent);

		for (VideoEventItem vei : livestreamEvents) {
			if ((!vei.equals(currentEvent)) && (!moreEvents.contains(vei)))
				moreEvents.add(vei);
		}

		for (VideoEventItem vei : onDemandEvents) {
			if ((!vei.equals(currentEvent)) && (!moreEvents.contains(vei)))
				moreEvents.add(vei);
		}
		return moreEvents;
	}

	public List<VideoEventItem> getOnDemandEvents() { return onDemandEvents; }

	public boolean hasFeaturedEvents() { return featuredEvents.size() > 0; }

	/**
	 * With aLiveEvent false, any first featured event counts. With true, that event must also be
	 * live.
	 */
	public boolean hasFirstFeaturedEvent(boolean aLiveEvent) {
		return (firstFeaturedEvent != null) && ((!aLiveEvent) || firstFeaturedEvent.isLive());
	}

	public boolean hasLivestreamEvents() { return livestreamEvents.size() > 0; }

	public boolean hasOnDemandEvents() { return onDemandEvents.size() > 0; }

	public boolean isEnabled() { return enabled; }

	/**
	 * Only the exact, case-sensitive string "true" enables video. Null, "TRUE" or any other value
	 * disables it.
	 */
	public void setEnabled(String value) { enabled = ((value != null) && (value.equals("true"))); }

	/**
	 * Stopping first lets this method restart a running feed. Observable.addObserver does not add
	 * the same observer twice, so repeated starts still give one notification per update.
	 */
	public void startVideoEventsFeed() {

		videoEventFeed.stopFeed();
		videoEventFeed.setUpdateInterval(VIDEO_EVENTS_FEED_UPDATE_INTERVAL_SECS);
		videoEventFeed.setMaxLoadErrors(0);
		videoEventFeed.addObserver(this);
		ListenUrls.getUpcomingUrl();
		videoEventFeed.setUrl(ListenUrls.getUpcomingUrl());
		videoEventFeed.startFeed();
	}

	/**
	 * Unregistering means any later feed notification no longer reaches update.
	 */
	public void stopVideoEventsFeed() {
		videoEventFeed.stopFeed();
		videoEventFeed.deleteObserver(this);
	}

	public int totalLivestreamEvents() { return (livestreamEvents == null) ? 0 : livestreamEvents.size(); }

	/**
	 * Only notifications from this object's own feed are handled. The fields take the feed's list
	 * references as returned.
	 */
	@Override
	public void update(Observable obs, Object data) {

		if (obs == videoEventFeed) {

			firstFeaturedEvent 	= videoEventFeed.getFirstFeaturedEvent();
			featuredEvents 		= videoEventFeed.getFeaturedEvents();
			if (featuredEvents != null) featuredEvents.size();
			livestreamEvents 	= videoEventFeed.getLivestreamEvents();
			if (livestreamEvents != null) livestreamEvents.size();
			onDemandEvents 		= videoEventFeed.getOnDemandEvents();
			if (onDemandEvents != null) onDemandEvents.size();

			// Observable only delivers notifyObservers after setChanged, so this call must come
			// first.
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Does nothing for a null event. Otherwise the checks run in order, so a live event never
	 * shows a countdown even if it is also early or on demand. Events matching no state hide the
	 * whole heading.
	 */
	public void updateHeading(FrameLayout lytHeading, VideoEventItem vei) {

		if (vei != null) {

			lytHeading.setBackgroundColor(vei.getHighlightColor());

			TextView txtTitle = (TextView) lytHeading.findViewById(R.id.txtTitle);
			FrameLayout lytCountdown = (FrameLayout) lytHeading.findViewById(R.id.lytCountdown);

			if (vei.isLive()) {

				lytHeading.setVisibility(View.VISIBLE);
				txtTitle.setVisibility(View.VISIBLE);
				txtTitle.setText(app.getLocalizedString("video_event_live"));
				lytCountdown.setVisibility(View.GONE);

			} else if (vei.isEarly()) {

				lytHeading.setVisibility(View.VISIBLE);
				txtTitle.setVisibility(View.GONE);
				lytCountdown.setVisibility(View.VISIBLE);

				// Each label is singular only when its value is exactly 1, so a count of 0 uses
				// the plural string.
				VideoEventCountdown countdown = vei.getCountdown();

				TextView txtTime;

				txtTime = (TextView)lytHeading.findViewById(R.id.txtDays);
				txtTime.setText(countdown.getDays() == 1 ? app.getLocalizedString("time_day") : app.getLocalizedString("time_days"));
				txtTime = (TextView)lytHeading.findViewById(R.id.txtDaysValue);
				txtTime.setText(String.valueOf(countdown.getDays()));

				txtTime = (TextView)lytHeading.findViewById(R.id.txtHours);
				txtTime.setText(countdown.getHours() == 1 ? app.getLocalizedString("time_hour") : app.getLocalizedString("time_hours"));
				txtTime = (TextView)lytHeading.findViewById(R.id.txtHoursValue);
				txtTime.setText(String.valueOf(countdown.getHours()));

				txtTime = (TextView)lytHeading.findViewById(R.id.txtMinutes);
				txtTime.setText(countdown.getMinutes() == 1 ? app.getLocalizedString("time_minute") : app.getLocalizedString("time_minutes"));
				txtTime = (TextView)lytHeading.findViewById(R.id.txtMinutesValue);
				txtTime.setText(String.valueOf(countdown.getMinutes()));

			} else if (vei.isOnDemand()) {

				lytHeading.setVisibility(View.VISIBLE);
				txtTitle.setVisibility(View.VISIBLE);

				String title = app.getLocalizedString("video_expires_in");

				VideoEventCountdown countdown = vei.getCountdownUntilExpiry();

				StringBuilder time = new StringBuilder();

				int days = countdown.getDays();
				int hrs = countdown.getHours();
				int mins = countdown.getMinutes();

				// Only the largest non-zero unit is shown. For example, 0 days, 5 hours and 30
				// minutes produces "5 " followed by the time_hours string, which replaces #TIME#
				// in the title.
				if (days > 0) {
					time.append(countdown.getDays()).append(" ").append(app.getLocalizedString(days == 1 ? "time_day" : "time_days"));
				} else if (hrs > 0) {
					time.append(hrs).append(" ").append(app.getLocalizedString(hrs == 1 ? "time_hour" : "time_hours"));
				} else {
					time.append(mins).append(" ").append(app.getLocalizedString(mins == 1 ? "time_minute" : "time_minutes"));
				}

				title = title.replace("#TIME#", time.toString());

				txtTitle.setText(title);
				lytCountdown.setVisibility(View.GONE);

			} else {

				lytHeading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * vei must be non-null. The panel shows only for livestream events, and events for which
	 * isPost is true get the previous-livestream label.
	 */
	public void updateLiveStreamStatus(ViewGroup lytStreamStatus, TextView txtStreamStatus, VideoEventItem vei) {

		lytStreamStatus.setVisibility(vei.isLivestream() ? View.VISIBLE : View.GONE);
		txtStreamStatus.setText(vei.isPost() ? app.getLocalizedString("video_previous_livestream") : app.getLocalizedString("video_livestream"));

	}
}

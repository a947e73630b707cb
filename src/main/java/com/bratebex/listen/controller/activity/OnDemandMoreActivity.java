/*
 * Shows a "more" sheet for the on-demand episode now playing, with subscribe, car mode, sleep
 * timer, share and close actions. onCreate looks up the episode at playlistIndex in the app's
 * playlist and finds its show in the shows feed. It stores both in the two public fields that the
 * button handlers read later. Subscription state is read from the SubscriptionsManager singleton
 * when the screen opens and is toggled in place on tap. Every handler except subscribe hides the
 * root view and finishes with no animation. Car mode and sleep timer then start their own screen.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listen.support.Analytics;
import app.listen.ui.StatusBarActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;

import image.ImageOptions;

import logging.DebugLog;
import logging.Logger;

import view.ImageTransformation;

public class OnDemandMoreActivity extends StatusBarActivity {

	/**
	 * Set in onCreate only after the running check passes. The share handler reads its type,
	 * title, handle, show and smart link.
	 */
	public AudibleOnDemandItem audibleOnDemandItem;
	/**
	 * Matched in the shows feed by the episode's typeId and show type. It supplies the image,
	 * title and subscription state, and the #SHOW# fallback when sharing.
	 */
	public ShowItem showItem;

	/**
	 * Left empty, because this screen reads only objects the app already holds.
	 */
	@Override
	public final void loadFeeds() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Logger.info("onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_od_more);

		// If the app is not alive, setup stops once the layout is set. The item fields stay null,
		// so the activity closes before any button handler can run.
		if (mainApp == null || !mainApp.running) {

			// The same three steps (hide root, finish, zero-duration transition) close the sheet
			// in each exit path below.
			findViewById(R.id.root).setVisibility(View.GONE);
			finish();
			overridePendingTransition(0, 0);
			return;

		}

		setTitle(app.getLocalizedString("access_more_on_demand_page"));

		// The orientation lock is best effort; any exception is swallowed so setup carries on.
		try {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} catch (Exception e) {

		}

		// The episode being played is the playlist's entry at playlistIndex.
		// The showItem found here is dereferenced below with no null check.
		audibleOnDemandItem = app.onDemandPlaylist.get(app.playlistIndex);
		showItem = app.showsFeed.getShowItem(audibleOnDemandItem.typeId,
				audibleOnDemandItem.getShowType());

		// show image
		ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
		try {

			// If loading the show image throws anything, the logo is cleared instead of aborting
			// onCreate.
			v0_2.C(context).s(
					showItem.getHighlightedImageUrl())
					.L(new ImageTransformation())
					.H(ImageOptions.defaults())
					.A(imgLogo);

		} catch (Exception ex) {

			imgLogo.setImageBitmap(null);

		}

		// title
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(showItem.title);

		// info
		TextView txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtInfo.setText(audibleOnDemandItem.getInfo());

		// subscription
		TextView txtSubscription = (TextView) findViewById(R.id.txtSubscription);
		ImageView imgSubscription = (ImageView) findViewById(R.id.imgSubscription);
		// The initial label, icon and spoken description match the current subscription. The
		// description is built from the label key plus the access_suffix_button key.
		if (SubscriptionsManager.getInstance().hasSubscription(showItem)) {

			txtSubscription.setText(app
					.getLocalizedString("more_subscribed"));
			txtSubscription.setContentDescription(app
					.getLocalizedStrings("more_subscribed",
							"access_suffix_button"));
			imgSubscription.setImageResource(R.drawable.added_list);

		} else {

			txtSubscription.setText(app
					.getLocalizedString("more_subscribe"));
			txtSubscription.setContentDescription(app.getLocalizedStrings(
					"more_subscribe", "access_suffix_button"));
			imgSubscription.setImageResource(R.drawable.add_list);

		}

		// car mode
		TextView txtCarMode = (TextView) findViewById(R.id.txtCarMode);
		txtCarMode.setText(app.getLocalizedString("more_car_mode"));
		txtCarMode.setContentDescription(app.getLocalizedStrings(
				"more_car_mode", "access_suffix_button"));

		// sleep timer
		TextView txtSleepTimer = (TextView) findViewById(R.id.txtSleepTimer);
		txtSleepTimer.setText(app
				.getLocalizedString("more_sleep_timer"));
		txtSleepTimer.setContentDescription(app.getLocalizedStrings(
				"more_sleep_timer", "access_suffix_button"));

		// share
		TextView txtShare = (TextView) findViewById(R.id.txtShare);
		txtShare.setText(app.getLocalizedString("more_share"));
		txtShare.setContentDescription(app.getLocalizedStrings(
				"more_share", "access_suffix_button"));

		// close button
		((ImageView) findViewById(R.id.btnClose))
				.setContentDescription(app
						.getLocalizedString("access_misc_close_button"));

	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		Logger.info("onDestroy()");
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			findViewById(R.id.root).setVisibility(View.GONE);
			finish();
			overridePendingTransition(0, 0);

		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Tints the screen controls
	 */
	@Override
	public final void tintControls() {
		super.tintControls();

	}

	/**
	 * When logged in, this toggles the show's subscription and switches label and icon to the new
	 * state. Otherwise it opens LoginActivity with fromSettings set and request code 1234.
	 */
	public void onSubscriptionButtonListener(View view) {

		if (app.isUserLoggedIn()) {

			TextView txtSubscription = (TextView) findViewById(R.id.txtSubscription);
			ImageView imgSubscription = (ImageView) findViewById(R.id.imgSubscription);

			// The manager is asked again on each tap, so the toggle follows the stored state
			// rather than what the label shows.
			if (SubscriptionsManager.getInstance().hasSubscription(showItem)) {

				SubscriptionsManager.getInstance().removeSubscription(
						showItem);
				txtSubscription.setText(app
						.getLocalizedString("more_subscribe"));
				imgSubscription.setImageResource(R.drawable.add_list);

			} else {

				SubscriptionsManager.getInstance().addSubscription(
						showItem);
				txtSubscription.setText(app
						.getLocalizedString("more_subscribed"));
				imgSubscription.setImageResource(R.drawable.added_list);

			}

		} else {

			Intent i = new Intent(context, LoginActivity.class);
			i.putExtra("fromSettings", true);
			startActivityForResult(i, 1234);

		}

	}

	/**
	 * Finishing before starting car mode takes this sheet off the back stack, so leaving car mode
	 * does not reopen it.
	 */
	public void onCarModeButtonListener(View view) {

		Analytics.getInstance().track("drawer", "car mode", null, 0L);

		findViewById(R.id.root).setVisibility(View.GONE);

		finish();
		overridePendingTransition(0, 0);

		Intent i = new Intent(context, CarModeActivity.class);
		startActivity(i);

	}

	public void onSleepTimerButtonListener(View view) {

		// Same pattern as car mode: track the tap, close this sheet, then open the sleep screen.
		Analytics.getInstance().track("drawer", "sleep timer", null, 0L);

		findViewById(R.id.root).setVisibility(View.GONE);

		finish();
		overridePendingTransition(0, 0);

		Intent i = new Intent(this, SleepActivity.class);
		startActivity(i);

	}

	/**
	 * Picks a localized template by episode type and fills its placeholders in order: first the
	 * type-specific ones, then #SHOW#, then #SHUTTLE_LINK#. For example, a boxset_episode fills
	 * #TITLE# from getTitle() and #BOX_SET# from getShow().
	 */
	public void onShareButtonListener(View view) {

		String shareMessageBody = null;

		// #APP# in the subject template is replaced with the app_name string resource.
		String shareMessageSubject = app.getLocalizedString(
				"share_subject").replace(
				"#APP#", getString(R.string.app_name));

		Analytics.getInstance().track("drawer", "share", audibleOnDemandItem.id,
				0L);

		if (audibleOnDemandItem.type.equals("podcast_episode")) {

			shareMessageBody = app.getLocalizedString(
					"share_podcast_episode").replace("#TITLE#",
					audibleOnDemandItem.getTitle());

		} else if (audibleOnDemandItem.type.equals("boxset_episode")) {

			shareMessageBody = app.getLocalizedString(
					"share_box_set_episode").replace("#TITLE#",
					audibleOnDemandItem.getTitle());
			shareMessageBody = shareMessageBody.replace("#BOX_SET#",
					audibleOnDemandItem.getShow());

		} else {

			// Any type other than the two episode kinds uses a listen-again template, chosen by
			// whether a handle is present.
			if (audibleOnDemandItem.handle != null) {

				shareMessageBody = app.getLocalizedString(
						"share_listen_again_show").replace("#HANDLE#",
						audibleOnDemandItem.getHandle());

			} else {

				shareMessageBody = app.getLocalizedString(
						"share_listen_again_show_no_handle");

			}

		}

		// #SHOW# prefers the episode's own show text. It falls back to the show item's title, or
		// to an empty string if that is null too.
		if (audibleOnDemandItem.show != null) {

			StringBuilder builder = new StringBuilder("SHA show1: ");
			DebugLog.d(builder, audibleOnDemandItem.show != null ? audibleOnDemandItem.show : "");
			shareMessageBody = shareMessageBody.replace("#SHOW#",
					audibleOnDemandItem.show != null ? audibleOnDemandItem.show : "");

		} else {

			StringBuilder builder = new StringBuilder("SHA show2: ");
			DebugLog.d(builder, showItem.title != null ? showItem.title : "");
			shareMessageBody = shareMessageBody.replace("#SHOW#",
					showItem.title != null ? showItem.title : "");

		}

		// String.replace throws on a null replacement, so getSmartLink must return a non-null
		// value here.
		shareMessageBody = shareMessageBody.replace("#SHUTTLE_LINK#",
				audibleOnDemandItem.getSmartLink());

		audibleOnDemandItem.getSmartLink();

		// After handing the text to the app's share helper, the sheet closes itself the same way
		// as the other actions.
		app.shareText(this, shareMessageSubject,
				shareMessageBody);

		findViewById(R.id.root).setVisibility(View.GONE);

		finish();
		overridePendingTransition(0, 0);

	}

	/**
	 * Closes the sheet only; no analytics event is sent, unlike the other actions.
	 */
	public void onCloseButtonListener(View view) {

		findViewById(R.id.root).setVisibility(View.GONE);

		finish();
		overridePendingTransition(0, 0);

	}

}

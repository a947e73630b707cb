/*
 * Shows the region screen for one station. The station is looked up in initFeed by the stationId
 * intent extra; its splash logo and a localized message are shown above tabs filled by a
 * StationPagerAdapter. tintControls paints the header and tabs in the station's colour. Back is
 * blocked unless the screen was opened with fromSettings true.
 */
package com.bratebex.listen.controller.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.home.StationPagerAdapter;
import app.listen.ui.StatusBarActivity;
import com.bratebex.listen.model.StationItem;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.google.android.material.tabs.TabLayout;

import logging.Logger;

public class RegionActivity extends StatusBarActivity {

	public StationItem station;
	/**
	 * Read from the fromSettings extra in onCreate. It decides whether back may leave this screen.
	 */
	public boolean fromSettings = false;

	@Override
	public final void loadFeeds() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		Logger.info("onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region);

		if (mainApp == null || !mainApp.running) {

			return;

		}

		setTitle(app.getLocalizedString("access_region_page"));

		try {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} catch (Exception e) {

		}

		String stationId = getIntent().getStringExtra("stationId");
		fromSettings = getIntent().getBooleanExtra("fromSettings", false);
		getIntent().getStringExtra("stationBrandCode");

		station = app.initFeed.getStation(stationId);

		// show image
		ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
		// If loading the logo throws anything, the image is cleared and setup continues.
		try {

			v0_2.C(context).s(station.getSplashLogoUrl())
					.A(imgLogo);

		} catch (Exception ex) {

			imgLogo.setImageBitmap(null);

		}

		TextView txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtInfo.setText(app.getLocalizedString(
				"region_message"));

		// create page adapter to hold tabs
		pagerAdapter = new StationPagerAdapter(getSupportFragmentManager(),
				station);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// on swipe.
		viewPager.setOffscreenPageLimit(3);

		// a tab layout to hold tabs
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		// The tabs take their count and titles from the pager adapter.
		tabLayout.setupWithViewPager(viewPager);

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

	/**
	 * Needs station set by onCreate, and its getColor value must be a string Color.parseColor
	 * accepts, such as #RRGGBB, or it throws. Unselected tab text is a fixed dark grey; the
	 * selected tab text and the indicator use the station colour.
	 */
	@Override
	public final void tintControls() {
		super.tintControls();

		FrameLayout lytHeader = (FrameLayout) findViewById(R.id.lytHeader);
		lytHeader.setBackgroundColor(Color.parseColor(station.getColor()));

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor(station
				.getColor()));
		tabLayout.setTabTextColors(Color.parseColor("#3B3B3B"), Color
				.parseColor(station.getColor()));

	}

	public StationPagerAdapter pagerAdapter;
	public ViewPager viewPager;

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!fromSettings) {

				// back is consumed unless opened from settings
				return true;

			} else {

				// Opened from settings, back closes without animation and still passes the key on
				// to the superclass.
				findViewById(R.id.root).setVisibility(View.GONE);
				finish();
				overridePendingTransition(0, 0);

			}

		}

		return super.onKeyDown(keyCode, event);

	}

}

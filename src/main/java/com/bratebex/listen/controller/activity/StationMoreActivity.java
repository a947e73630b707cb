/*
 * Looks up the station named by the "stationId" extra in the app's station feed and fills the
 * screen from it. A missing extra or an unknown code closes the screen at once with
 * RESULT_CANCELED. The looked-up station is kept in a field because the website and share buttons
 * read it later.
 */
package com.bratebex.listen.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationListItem;
import com.google.android.gms.internal.cast.v0_2;

import image.ImageOptions;

/**
 * More about one station (extra "stationId", its station code): its logo, name and strapline,
 * with buttons to open the station's web site and to share it. Closes with RESULT_OK.
 */
public class StationMoreActivity extends Activity {

    /**
     * Set in onCreate before any button can be pressed; the screen finishes when it stays null.
     */
    private StationListItem station;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_more);
        ListenMainApplication app = ListenMainApplication.getInstance();
        String stationCode = getIntent().getStringExtra("stationId");
        station = stationCode == null ? null : app.allStationsFeed.getStationListItem(stationCode);
        // The return stops the view setup below from reading a null station.
        if (station == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setTitle(station.stationName);
        ((TextView) findViewById(R.id.txtTitle)).setText(station.stationName);
        ((TextView) findViewById(R.id.txtInfo)).setText(station.stationStrapline == null ? "" : station.stationStrapline);
        v0_2.B(app).s(app.getLogoUrl2(station.stationCode)).H(ImageOptions.defaults()).A((ImageView) findViewById(R.id.imgLogo));
        // Hidden without a homepage, which keeps onWebsiteButtonListener from parsing a null
        // address.
        findViewById(R.id.btnWebsite).setVisibility(station.stationHomepage == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnShare).setContentDescription(app.getLocalizedString("more_share"));
        ((TextView) findViewById(R.id.btnShare)).setText(app.getLocalizedString("more_share"));
    }

    public void onWebsiteButtonListener(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(station.stationHomepage)));
    }

    public void onShareButtonListener(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, station.stationName);
        // Share text falls back in order: the smart link, then the homepage, then just the station
        // name.
        share.putExtra(Intent.EXTRA_TEXT, station.stationSmartLink != null ? station.stationSmartLink
                : station.stationHomepage != null ? station.stationHomepage : station.stationName);
        // A chooser titled with the station name lets the user pick the app to share with.
        startActivity(Intent.createChooser(share, station.stationName));
    }

    public void onCloseButtonListener(View view) {
        // Closing through this button reports RESULT_OK, unlike a failed lookup.
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Shows the detail screen for one video event, which it reads from the launching intent's extras
 * under "videoEventItem". onCreate fills in the title, image, date and description, plus a
 * horizontal list of related events from VideoManager and a vertical list of highlights.
 * refreshView then sets the live, ended or upcoming state of the action, share and premium
 * controls, and it posts itself again on handler so it reruns every 10 seconds until onPause
 * removes it. Click listeners lead to the player (request 1242), the login screen (request 1234),
 * the premium prompt, or a new instance of this screen. onActivityResult opens a promo screen
 * after a successful live playback.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MoreEventsAdapter;
import app.home.VideoEventAdapter;
import app.home.VideoHighlightAdapter;
import app.listen.support.Analytics;
import app.listen.ui.PlaybackActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PremiumInfoItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.video.EventsVideo;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.view.AimButton;
import image.ImageOptions;

import java.util.List;

public class VideoEventActivity extends PlaybackActivity {

    // Attributes
    public Toolbar toolbar;
    /**
     * Stays null until onCreate reads it from the extras. The listeners and refreshView
     * dereference it without checks, so they rely on it having been set.
     */
    public VideoEventItem videoEvent = null;
    public RecyclerView moreRecycler;
    public RecyclerView highlightsRecycler;
    /**
     * Holds the horizontal manager for moreRecycler only; the highlights list builds its own local
     * manager that shadows this field.
     */
    public SpeedLinearLayoutManager layoutManager;
    /**
     * Holds the login state at creation. onResume only ever turns it from false to true, after a
     * return from the login screen.
     */
    public boolean loggedIn = false;
    /**
     * Records whether the last player launch was for this event while it was live;
     * onActivityResult reads it to decide on the promo screen.
     */
    public boolean launchedLive = false;

    ////////////////////////////////////////////////////////////////////////////////

    // Overridden methods
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_event);

        // If the application object is missing or not running, the layout shows unpopulated and no
        // receiver is registered; onDestroy's try/catch handles that case.
        if (mainApplication != null) {
            if (mainApplication.running) {

                /* Set up the toolbar */
                toolbar = findViewById(R.id.tlbMain);
                // Aggregator apps use the shared primary colour, while single-station apps use
                // that station's colour.
                if (app.isAggregatorApp()) {
                    toolbar.setBackgroundColor(app.getPrimaryColor());
                } else {
                    toolbar.setBackgroundColor(app.stationColor);
                }
                setSupportActionBar(toolbar);
                // The action bar exists at this point because setSupportActionBar was just given
                // the toolbar.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                Intent intent = getIntent();
                Bundle extras = intent.getExtras();
                // The key "videoEventItem" must match the key that moreEventListener and
                // watchListener use when they put the event.
                videoEvent = (VideoEventItem) extras.getSerializable("videoEventItem");

                if (videoEvent != null) {
                    videoEvent.toString();
                    final TextView txtTitle = findViewById(R.id.txtToolbar);
                    txtTitle.setText(videoEvent.getTitle());

                    v0_2.B(mainApplication).s(videoEvent.getImageHeroSmallUrl())
                            .H(ImageOptions.defaultOptions()).A((ImageView) findViewById(R.id.imgEvent));

                    final TextView txtHeading = findViewById(R.id.txtEventTitle);
                    txtHeading.setText(videoEvent.getTitle());

                    final TextView txtDate = findViewById(R.id.txtEventDate);
                    txtDate.setText(videoEvent.getLiveStartAtDate());
                    final String description = videoEvent.getDescription();

                    // A null or empty description hides both the "about" heading and the body, so
                    // no empty section is left.
                    if (description == null || description.isEmpty()) {
                        final TextView txtAbout = findViewById(R.id.txtAbout);
                        txtAbout.setVisibility(View.GONE);

                        final TextView txtDescription = findViewById(R.id.txtDescription);
                        txtDescription.setVisibility(View.GONE);

                    } else {
                        final TextView txtAbout = findViewById(R.id.txtAbout);
                        txtAbout.setText(app.getLocalizedString("video_about"));

                        final TextView txtDescription = findViewById(R.id.txtDescription);
                        txtDescription.setText(videoEvent.getDescription());
                    }

                    moreRecycler = findViewById(R.id.recItems);
                    // getMoreEvents is given the current event; a null or empty result hides the
                    // whole "more videos" section.
                    final List<VideoEventItem> som_moreEvents = VideoManager.getInstance().getMoreEvents(videoEvent);

                    if (som_moreEvents != null && som_moreEvents.size() > 0) {
                        TextView txtMore = findViewById(R.id.txtMore);
                        txtMore.setText(app.getLocalizedString("video_more_videos"));
                        ListenMainApplication listenMainApplication = (ListenMainApplication) MainApplication.instance;
                        layoutManager = new SpeedLinearLayoutManager();
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        moreRecycler.setHasFixedSize(true);
                        moreRecycler.setNestedScrollingEnabled(false);
                        moreRecycler.setLayoutManager(layoutManager);
                        // moreEventListener reads the tapped VideoEventItem from the clicked
                        // view's tag, so each item view must carry its event as its tag.
                        VideoEventAdapter adapter = new MoreEventsAdapter(som_moreEvents);
                        adapter.clickListener = moreEventListener;
                        moreRecycler.setAdapter(adapter);

                    } else {
                        final TextView txtMore = findViewById(R.id.txtMore);
                        txtMore.setVisibility(View.GONE);

                        moreRecycler.setVisibility(View.GONE);
                    }

                    /* Set up the highlights */
                    final List<EventsVideo> som_highlights = videoEvent.getHighlights();
                    final TextView txtHighlights = findViewById(R.id.txtHighlights);
                    highlightsRecycler = findViewById(R.id.recHighlightItems);

                    if (som_highlights != null && som_highlights.size() > 0) {
                        txtHighlights.setVisibility(View.VISIBLE);
                        txtHighlights.setText(app.getLocalizedString("video_highlights"));
                        highlightsRecycler.setVisibility(View.VISIBLE);
                        ListenMainApplication listenMainApplication = (ListenMainApplication) MainApplication.instance;
                        // This local manager is vertical and shadows the horizontal layoutManager
                        // field.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoEventActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        highlightsRecycler.setHasFixedSize(true);
                        highlightsRecycler.setNestedScrollingEnabled(false);
                        highlightsRecycler.setLayoutManager(layoutManager);
                        VideoHighlightAdapter highlightsAdapter = new VideoHighlightAdapter(som_highlights);
                        // highlightListener casts the clicked view's tag to EventsVideo.
                        highlightsAdapter.clickListener = highlightListener;
                        highlightsRecycler.setAdapter(highlightsAdapter);

                    } else {
                        txtHighlights.setVisibility(View.GONE);
                        highlightsRecycler.setVisibility(View.GONE);
                    }

                    // This first refresh also schedules the periodic refresh through handler.
                    refreshView();
                }

                loggedIn = app.isUserLoggedIn();

                // Register for broadcast messages
                IntentFilter intentFilter = new IntentFilter();
                // The action string must match the one the sender broadcasts, or the receiver
                // never fires.
                intentFilter.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
                registerReceiver(clearStackReceiver, intentFilter);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistering fails when onCreate skipped registration (the application was not
        // running); the exception is caught so super.onDestroy still runs.
        try {
            unregisterReceiver(clearStackReceiver);
        } catch (final Exception ex) {
            ex.getMessage();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Restarts the 10-second refresh that onPause stopped, and redraws at once so the status
        // is current after returning from the player or login.
        if (videoEvent != null) {
            handler.postDelayed(refreshRunnable, 10000);
            refreshView();
        }

        // Picks up a login that happened while this screen was in the background, for example
        // through showLoginScreen.
        if (!loggedIn) {
            if (app.isUserLoggedIn()) {
                loggedIn = true;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Removes every pending post of refreshRunnable, so no refresh runs while the screen is
        // not visible.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Passes key events to the superclass unchanged; being final, it stops subclasses from
        // changing key handling.
        return super.onKeyDown(i, keyEvent);
    }

    ////////////////////////////////////////////////////////////////////////////////

    // Listeners

    public View.OnClickListener loginListener = new View.OnClickListener() {
        // refreshView attaches this to the action button when the event requires login and the
        // user is not logged in.
        public final void onClick(View view) {
            showLoginScreen(VideoEventActivity.this);
        }
    };

    public View.OnClickListener moreEventListener = new View.OnClickListener() {
        public final void onClick(View view) {
            // Opens another instance of this screen on top for the tapped related event, rather
            // than reusing this one.
            Intent mainIntent = new Intent(context, VideoEventActivity.class);
            final VideoEventItem videoEventItem = (VideoEventItem) view.getTag();
            mainIntent.putExtra("videoEventItem", videoEventItem);
            startActivity(mainIntent);
        }
    };

    public View.OnClickListener watchListener = new View.OnClickListener() {
        public final void onClick(View view) {
            // Set before launching so onActivityResult can tell a live playback from an on-demand
            // one.
            launchedLive = videoEvent.isLive();
            Intent mainIntent = new Intent(context, VideoPlayerActivity.class);
            mainIntent.putExtra("videoEventItem", videoEvent);
            // Request code 1242 is the one onActivityResult checks to decide on the promo screen.
            startActivityForResult(mainIntent, 1242);
        }
    };

    public View.OnClickListener premiumListener = new View.OnClickListener() {
        public final void onClick(View view) {
            // Passes a delay of 0 to show the premium prompt straight away.
            showPremiumDelayed(0);
        }
    };

    public View.OnClickListener highlightListener = new View.OnClickListener() {
        public final void onClick(View view) {
            EventsVideo eventsVideo = (EventsVideo) view.getTag();
            // The checks run in order: premium lock, then login, then playback. For example, a
            // premium-only event, a non-premium user and a highlight that needs login together
            // lead to the premium prompt, not the login screen.
            if (videoEvent.isPremiumOnly && !app.isUserPremium()) {
                showPremiumDelayed(0);
            } else if (!app.isUserLoggedIn() && eventsVideo.isLoginRequired()) {
                showLoginScreen(VideoEventActivity.this);
            } else {
                // Cleared so that returning from a highlight never triggers the live promo screen.
                launchedLive = false;
                Intent mainIntent = new Intent(context, VideoPlayerActivity.class);
                mainIntent.putExtra("videoHighlightItem", eventsVideo);
                startActivityForResult(mainIntent, 1242);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////

    // Button handler methods

    public void onShareButtonListener(View view) {
        // Prepare share text
        final String som_shareText = app.getLocalizedString("video_event_share");

        // Get the station id and app id
        int stationId = 0;
        // Both ids stay 0 when there is no first station, no station display name, or no feed
        // entry matches; the 0 values are still passed to getShuttleLinkUrl.
        int stationAppId = 0;

        // stationAppId comes from the first station's id, while stationId comes from the current
        // display name, so the two may belong to different feed entries.
        final StationItem som_firstStation = app.getFirstStation();

        if (som_firstStation != null) {
            final StationListItem som_listItem1 = app.allStationsFeed.getStationListItem(som_firstStation.getId());
            if (som_listItem1 != null) {
                stationAppId = som_listItem1.stationAppId;
            }
        }

        final String som_stationName = app.getStationDisplayName();

        if (som_stationName != null) {
            final StationListItem som_listItem2 = app.allStationsFeed.getStationListItemByName(som_stationName);
            if (som_listItem2 != null) {
                stationId = som_listItem2.stationId;
            }
        }

        // refreshView uses the same derivation to decide whether the share button is shown, so the
        // two must stay in step.
        final String som_watchLink = videoEvent.getShuttleLinkUrl(stationAppId, stationId);
        // Fills three placeholders in the localized template. "Watch #EVENT_TITLE# on
        // #BRAND_NAME#: #SHUTTLE_LINK#" with title "Gala" and brand "FM" becomes "Watch Gala on
        // FM: " followed by the link.
        final String som_finalText = som_shareText.replace("#EVENT_TITLE#", videoEvent.getTitle()).replace("#BRAND_NAME#", app.getBrandName()).replace("#SHUTTLE_LINK#", som_watchLink);
        app.shareText(this, videoEvent.getTitle(), som_finalText);
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static void showLoginScreen(final VideoEventActivity videoEventActivity) {
        // Logs the event's title with a count of 1 before opening the login screen, so the
        // activity's videoEvent must be non-null.
        Analytics.getInstance().logEvent("event", "view_event_login_screen", videoEventActivity.videoEvent.title, 1L);

        final Intent mainIntent = new Intent(videoEventActivity.context, LoginActivity.class);
        // These two flags tell LoginActivity how it was launched; request 1234 is ignored in
        // onActivityResult, and onResume picks up the new login state instead.
        mainIntent.putExtra("fromSettings", true);
        mainIntent.putExtra("showEventFlow", true);
        videoEventActivity.startActivityForResult(mainIntent, 1234);
    }

    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Only the player result (1242) with RESULT_OK (-1) is acted on. A cancelled playback, or
        // any other request, does nothing beyond the superclass handling.
        if (n != 1234) {
            if (n == 1242 && n2 == -1) {
                if (launchedLive) {
                    // The promo screen opens only if the playback started from the live state and
                    // the event enables the live popup.
                    if (videoEvent.isLivePopupEnabled) {
                        final Intent mainIntent = new Intent(context, VideoPromoActivity.class);
                        mainIntent.putExtra("videoEventItem", videoEvent);
                        startActivity(mainIntent);
                    }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    public final void refreshView() {
        // The views are looked up again on each call, because this runs every 10 seconds for the
        // life of the resumed screen.
        final TextView txtEventDate = (TextView) findViewById(R.id.txtEventDate);
        final LinearLayout lytStreamStatus = (LinearLayout) findViewById(R.id.lytEventStreamStatus);
        final TextView txtStreamStatus = (TextView) findViewById(R.id.txtEventStreamStatus);
        final ImageView imgPlay = (ImageView) findViewById(R.id.imgButtonPlay);

        final ImageView imgPlayEvent = (ImageView) findViewById(R.id.imgPlayEvent);
        final LinearLayout lytLive = (LinearLayout) findViewById(R.id.lytLive);

        final CardView carButton = (CardView) findViewById(R.id.carButton);
        final TextView txtButton = (TextView) findViewById(R.id.txtButton);
        final FrameLayout lytButton = (FrameLayout) findViewById(R.id.lytButton);
        final AimButton btnShare = (AimButton) findViewById(R.id.btnShare);

        final CardView carPremiumButton = (CardView) findViewById(R.id.carPremiumButton);
        final TextView txtPremiumButton = (TextView) findViewById(R.id.txtPremiumButton);
        final FrameLayout lytPremiumButton = (FrameLayout) findViewById(R.id.lytPremiumButton);

        // VideoManager updates the heading block and the stream-status row from the event's
        // current state.
        VideoManager.getInstance().updateHeading((FrameLayout) findViewById(R.id.lytHeading), videoEvent);
        VideoManager.getInstance().updateLiveStreamStatus(lytStreamStatus, txtStreamStatus, videoEvent);

        // Builds the same two station ids as onShareButtonListener, so the share button appears
        // only when that method would get a non-null link.
        final StationItem som_firstStation = app.getFirstStation();
        int stationId = 0;
        int stationAppId = 0;

        if (som_firstStation != null) {
            final StationListItem som_listItem1 = app.allStationsFeed.getStationListItem(som_firstStation.getId());
            if (som_listItem1 != null) {
                stationAppId = som_listItem1.stationAppId;
            }
        }

        final String som_stationName = app.getStationDisplayName();

        if (som_stationName != null) {
            final StationListItem som_listItem2 = app.allStationsFeed.getStationListItemByName(som_stationName);
            if (som_listItem2 != null) {
                stationId = som_listItem2.stationId;
            }
        }

        // Sharing is only offered when there is a link to share
        if (videoEvent.getShuttleLinkUrl(stationAppId, stationId) != null) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
        }

        // The event is stored as the action button's tag as well as in the field.
        lytButton.setTag(videoEvent);
        carButton.setCardBackgroundColor(videoEvent.getHighlightColor());
        carPremiumButton.setCardBackgroundColor(getResources().getColor(R.color.premium_gold));

        // The event is in one of three display states: ended (isPost), live, or upcoming. Only
        // upcoming shows the date, only live shows the live badge and the play overlay, and ended
        // hides all three.
        if (videoEvent.isPost()) {
            txtEventDate.setVisibility(View.GONE);
            lytLive.setVisibility(View.GONE);
            imgPlayEvent.setVisibility(View.GONE);

        } else if (videoEvent.isLive()) {
            lytLive.setVisibility(View.VISIBLE);
            txtEventDate.setVisibility(View.GONE);
            imgPlayEvent.setVisibility(View.VISIBLE);

        } else {
            lytLive.setVisibility(View.GONE);
            txtEventDate.setVisibility(View.VISIBLE);
            imgPlayEvent.setVisibility(View.GONE);
        }

        final View imgPremium = findViewById(R.id.imgPremium);
        // The premium badge depends only on the event's flag, whatever the user's status, while
        // the lock below needs more conditions.
        imgPremium.setVisibility(videoEvent.isPremiumOnly ? View.VISIBLE : View.GONE);

        // The premium lock applies only when all three conditions hold; with RevenueCat disabled,
        // premium-only events get the normal buttons.
        if (videoEvent.isPremiumOnly && app.isRevenueCatEnabled() && !app.isUserPremium()) {
            // Hide the play button / bar
            carButton.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);

            final TextView txtPremiumInfo = (TextView) findViewById(R.id.txtPremiumInfo);
            txtPremiumInfo.setVisibility(View.VISIBLE);
            txtPremiumInfo.setText(app.getLocalizedString("premium_video_event_info"));

            carPremiumButton.setVisibility(View.VISIBLE);
            lytPremiumButton.setOnClickListener(premiumListener);
            imgPlayEvent.setOnClickListener(premiumListener);

            // The premium info item is dereferenced without a null check, so the feed must already
            // be loaded.
            final PremiumInfoItem som_premiumInfoItem = app.premiumInfoFeed.getPremiumInfoItem();
            // A lapsed user sees the trial label; others see the activate label.
            if (app.isPremiumLapsed()) {
                txtPremiumButton.setText(som_premiumInfoItem.premiumButtonTrial);
            } else {
                txtPremiumButton.setText(som_premiumInfoItem.premiumButtonActivate);
            }

        } else {
            findViewById(R.id.txtPremiumInfo).setVisibility(View.GONE);
            carPremiumButton.setVisibility(View.GONE);

            // An ended event always shows the bar without the play icon and offers on-demand
            // viewing, or sign-in if login is required and the user is not logged in.
            if (videoEvent.isPost()) {
                carButton.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);

                // Playback is allowed when the event needs no login or the user is logged in; the
                // same rule applies in the live branch below.
                if (!videoEvent.isLoginRequired || app.isUserLoggedIn()) {
                    // Logged in or login not required
                    txtButton.setText(app.getLocalizedString("video_watch_on_demand"));
                    lytButton.setOnClickListener(watchListener);

                } else {
                    // Login required
                    txtButton.setText(app.getLocalizedString("video_sign_in_before"));
                    lytButton.setOnClickListener(loginListener);
                }

            } else if (videoEvent.isLive()) {
                // A live event shows both the bar and the play icon, and the overlay on the image
                // gets the same listener as the bar.
                carButton.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.VISIBLE);

                if (!videoEvent.isLoginRequired || app.isUserLoggedIn()) {
                    // Logged in or login not required
                    txtButton.setText(app.getLocalizedString("video_watch_live"));
                    lytButton.setOnClickListener(watchListener);
                    imgPlayEvent.setOnClickListener(watchListener);

                } else {
                    // Login required
                    txtButton.setText(app.getLocalizedString("video_sign_in_during"));
                    lytButton.setOnClickListener(loginListener);
                    imgPlayEvent.setOnClickListener(loginListener);
                }

            } else {
                // An upcoming event has nothing to play, so logged-in users see no button at all
                // and others are asked to sign in.
                imgPlay.setVisibility(View.GONE);

                if (app.isUserLoggedIn()) {
                    carButton.setVisibility(View.GONE);

                } else {
                    carButton.setVisibility(View.VISIBLE);
                    txtButton.setText(app.getLocalizedString("video_sign_in_before"));
                    lytButton.setOnClickListener(loginListener);
                }
            }
        }

        // Schedule the next refresh
        if (handler != null) {
            // Each refresh posts the next one, so while the screen is resumed the view redraws
            // every 10000 ms (10 seconds).
            handler.postDelayed(refreshRunnable, 10000);
        }
    }

    /**
     * Refreshes the screen whenever handler runs it; onResume and refreshView post it, and onPause
     * removes it.
     */
    public Runnable refreshRunnable = new Runnable() {
        public final void run() {
            VideoEventActivity.this.refreshView();
        }
    };
}

/*
 * Binds one home-screen station card from a PageItem. bind chooses between three sources for the
 * artwork and the two info lines: the app's current station when the names match, the shared
 * stations-now-playing feed when its station code equals the station name, or the station item's
 * own fields. Each source falls back step by step to a hero image looked up by station code, and
 * clears the image if none is found. It then sets the click listeners, tags both clickable views
 * with the station, and fills placeholder templates to build accessibility text.
 */
package app.home;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.OnAirItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationsNowPlayingFeed;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;

import image.CropCircleTransformation;
import transition.ImageTransitions;

import java.util.Objects;

public final class StationViewHolder extends RecyclerView.ViewHolder {

    public ListenMainApplication application;
    public CardView cardView;
    public ImageView nowPlayingImage;
    public ImageView stationImage;
    public ImageView speakerImage;
    public ImageView premiumImage;
    public TextView titleText;
    public TextView line2Text;
    public TextView line3Text;
    public ImageView moreButton;
    public FrameLayout buttonLayout;

    /**
     * The root view is cast to CardView, so the layout's root must be one. The application is read
     * from MainApplication.instance and cast to ListenMainApplication, so that instance must
     * already be set when a holder is created.
     */
    public StationViewHolder(View v) {
        super(v);
        cardView = (CardView) v;
        nowPlayingImage = v.findViewById(R.id.imgNowPlaying);
        stationImage = v.findViewById(R.id.imgStation);
        speakerImage = v.findViewById(R.id.imgSpeaker);
        premiumImage = v.findViewById(R.id.imgPremium);
        titleText = v.findViewById(R.id.txtNowPlayingLine1);
        line2Text = v.findViewById(R.id.txtNowPlayingLine2);
        line3Text = v.findViewById(R.id.txtNowPlayingLine3);
        moreButton = v.findViewById(R.id.btnMore);
        buttonLayout = v.findViewById(R.id.lytButton);
        application = (ListenMainApplication) MainApplication.instance;
    }

    public void bind(PageItem item, View.OnClickListener clickListener, View.OnClickListener moreClickListener) {
        // Load the station logo
        v0_2.B(application).load(application.getLogoUrl2(item.station.stationCode)).transform(new CropCircleTransformation()).transition(ImageTransitions.defaultTransition()).into(stationImage);
        titleText.setText(item.station.getName());

        // Premium flag
        if (item.station.isPremium() ||
                (application.isUserPremium() && item.station.premiumEnabled == 1)) {
            premiumImage.setVisibility(View.VISIBLE);
            if (application.isUserPremium()) {
                premiumImage.setImageResource(R.drawable.crown_gold);
            } else {
                premiumImage.setImageResource(R.drawable.crown_and_title);
            }
        } else {
            premiumImage.setVisibility(View.GONE);
        }

        // Check if the station is currently playing
        StationItem currentItem = application.currentStation;
        StationsNowPlayingFeed feed = application.stationsNowPlayingFeed;
        // The current station is matched by comparing its "name" root attribute with the item's
        // stationName, not by station code.
        if (currentItem != null && currentItem.getRootAttribute("name").equals(item.station.stationName)) {
            // This station is playing in the app, show the live pulse icon while it plays
            if (application.livePlayerState == StreamingApplication.PlayerState.PLAYING) {
                speakerImage.setVisibility(View.VISIBLE);
                speakerImage.setImageResource(R.drawable.anim_live_pulse);
                // The cast only works if anim_live_pulse is an animation-list drawable. Calling
                // setVisible(true, true) restarts it from its first frame before start runs it.
                AnimationDrawable speakerAnimation = (AnimationDrawable) speakerImage.getDrawable();
                speakerAnimation.setVisible(true, true);
                speakerAnimation.start();
            } else {
                speakerImage.setVisibility(View.GONE);
            }

            // Show the song info
            NowPlayingItem itemNowPlaying = application.getNowPlayingItem();
            if (itemNowPlaying != null) {
                if (itemNowPlaying.eventImageUrlSmall != null) {
                    v0_2.B(application).load(itemNowPlaying.eventImageUrlSmall).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                } else {
                    // There is no small event image, so the current station's hero image is used;
                    // because the names matched, this is the same station as the card.
                    v0_2.B(application).load(application.currentStation.getHeroUrl()).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                }
                line2Text.setText(itemNowPlaying.eventSongTitle);
                line2Text.setMaxLines(1);
                line3Text.setText(itemNowPlaying.eventSongArtist);
                line3Text.setVisibility(View.VISIBLE);
            } else {
                if (item.station.getShowImageUrl() != null) {
                    v0_2.B(application).load(item.station.getShowImageUrl()).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                } else {
                    v0_2.B(application).load(application.currentStation.getHeroUrl()).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                }
                line2Text.setText(item.station.getShowInfo());
                line2Text.setMaxLines(2);
                line3Text.setVisibility(View.GONE);
            }
        } else if (feed != null && feed.getStationCode() != null && feed.getStationCode().equals(item.station.stationName)) {
            // The stations now playing feed describes this station
            NowPlayingItem itemNowPlaying = feed.getItem();
            OnAirItem onAirItem = feed.getOnAir();
            Objects.toString(itemNowPlaying);
            speakerImage.setVisibility(View.GONE);

            // Figure out what to show in the text view
            if (itemNowPlaying != null && itemNowPlaying.hasTrackInfo()) {
                // This branch checks only hasTrackInfo, not whether eventImageUrlSmall is set.
                v0_2.B(application).load(itemNowPlaying.eventImageUrlSmall).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                line2Text.setText(itemNowPlaying.eventSongTitle);
                line2Text.setMaxLines(1);
                line3Text.setText(itemNowPlaying.eventSongArtist);
                line3Text.setVisibility(View.VISIBLE);
            } else if (onAirItem != null && onAirItem.hasShowInfo()) {
                if (onAirItem.episodeImageUrl != null) {
                    v0_2.B(application).load(onAirItem.episodeImageUrl).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                } else {
                    String heroUrl = null;
                    String currentStationCode = item.station.stationCode;
                    // The hero image is looked up by stationCode in initFeed. When no station or
                    // hero URL is found, the image is cleared.
                    StationItem station = application.initFeed.getStation(currentStationCode);
                    if (station != null) {
                        heroUrl = station.getHeroUrl();
                    }
                    if (heroUrl != null) {
                        v0_2.B(application).load(heroUrl).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                    } else {
                        v0_2.B(application).load((String) null).into(nowPlayingImage);
                    }
                }
                line2Text.setText(onAirItem.episodeTitle);
                line2Text.setMaxLines(2);
                line3Text.setVisibility(View.GONE);
            } else {
                // With no track or show info in the feed, the image comes from the station item's
                // own small now-playing URL, falling back to the hero image.
                String imageUrl = item.station.getNowPlayingSmallImageUrl();
                if (imageUrl != null) {
                    v0_2.B(application).load(imageUrl).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                } else {
                    String heroUrl = null;
                    String currentStationCode = item.station.stationCode;
                    StationItem station = application.initFeed.getStation(currentStationCode);
                    if (station != null) {
                        heroUrl = station.getHeroUrl();
                    }
                    if (heroUrl != null) {
                        v0_2.B(application).load(heroUrl).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                    } else {
                        v0_2.B(application).load((String) null).into(nowPlayingImage);
                    }
                }
                line2Text.setText(item.station.stationStrapline);
                line2Text.setMaxLines(2);
                line3Text.setVisibility(View.GONE);
            }
        } else {
            // Show the now playing image, falling back to the station hero image
            String imageUrl = item.station.getNowPlayingSmallImageUrl();
            if (imageUrl != null) {
                v0_2.B(application).load(imageUrl).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
            } else {
                String heroUrl = null;
                String currentStationCode = item.station.stationCode;
                // The hero lookup goes through initFeed by stationCode, the same lookup the feed
                // branch uses.
                StationItem station = application.initFeed.getStation(currentStationCode);
                if (station != null) {
                    heroUrl = station.getHeroUrl();
                }
                if (heroUrl != null) {
                    v0_2.B(application).load(heroUrl).transition(ImageTransitions.defaultTransition()).into(nowPlayingImage);
                } else {
                    v0_2.B(application).load((String) null).into(nowPlayingImage);
                }
            }

            // Hide the speaker icon
            speakerImage.setVisibility(View.GONE);

            // Prefer track info, then show info, then the strapline
            if (item.station.hasTrackInfo() && item.station.isTrackValid()) {
                line2Text.setText(item.station.getTrack());
                line2Text.setMaxLines(1);
                line3Text.setText(item.station.getArtist());
                line3Text.setVisibility(View.VISIBLE);
            } else if (item.station.hasShow() && item.station.isShowValid()) {
                line2Text.setText(item.station.getShowInfo());
                line2Text.setMaxLines(2);
                line3Text.setVisibility(View.GONE);
            } else {
                line2Text.setText(item.station.stationStrapline);
                line2Text.setMaxLines(2);
                line3Text.setVisibility(View.GONE);
            }
        }

        // Both clickable views are tagged with the station, so the shared listeners can tell which
        // station was tapped from the view alone.
        cardView.setOnClickListener(clickListener);
        cardView.setHapticFeedbackEnabled(true);
        cardView.setTag(item.station);

        moreButton.setOnClickListener(moreClickListener);
        moreButton.setContentDescription(application.getLocalizedString("access_now_playing_more_button"));
        moreButton.setTag(item.station);

        // The generic template is the default; it is replaced by the track template only when the
        // station has track info.
        String lytButtonAccessibilityText = application.getLocalizedStrings("access_home_station_button", "access_suffix_button");
        if (item.station.hasTrackInfo()) {
            lytButtonAccessibilityText = application.getLocalizedStrings("access_home_station_with_track_button", "access_suffix_button");
            // String.replace throws NullPointerException when the replacement is null, so a
            // missing track or artist is caught here. The text then keeps its unfilled
            // placeholders instead of failing the whole bind.
            try {
                lytButtonAccessibilityText = lytButtonAccessibilityText.replace("#TRACK#", item.station.getTrack());
                lytButtonAccessibilityText = lytButtonAccessibilityText.replace("#ARTIST#", item.station.getArtist());
            } catch (Exception ignored) {}
        }
        // #STATION# is filled in whichever template was chosen, always with stationName.
        lytButtonAccessibilityText = lytButtonAccessibilityText.replace("#STATION#", item.station.stationName);
        buttonLayout.setContentDescription(lytButtonAccessibilityText);
    }

}

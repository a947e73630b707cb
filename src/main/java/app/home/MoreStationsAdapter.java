/*
 * Renders a list of page items as either section titles or station cards. The list comes in
 * through the constructor and is read directly by getItemCount and the bind path, so a caller that
 * changes it must notify the adapter. Station cards show the station logo, optional now-playing
 * artwork, a speaker icon while the current live station plays, and two text lines. A tap goes to
 * onStationClick with the card's StationItem as the view tag.
 */
package app.home;

import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.StationItem;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;
import image.ImageOptions;
import ui.ViewInflater;

import java.util.ArrayList;

public final class MoreStationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the constructor's list by reference; the caller's later changes show up on the next
     * layout pass.
     */
    public ArrayList<PageItem> items;
    public ListenMainApplication app;

    public View.OnClickListener onStationClick;

    public MoreStationsAdapter(ArrayList<PageItem> items) {
        this.items = items;
        app = (ListenMainApplication) MainApplication.castedApp;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type value doubles as the view type; onCreateViewHolder handles only TITLE and
        // STATION.
        return items.get(position).type.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageItem item = items.get(position);

        switch (item.type) {
            case TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleView.setText(item.title);
                break;
            case STATION:
                StationViewHolder stationViewHolder = (StationViewHolder) holder;

                // The logo URL is derived from the station code by the app.
                v0_2.B(app)
                        .s(app.getStationLogoUrl(item.station.stationCode))
                        .H(ImageOptions.create())
                        .A(stationViewHolder.stationImage);

                String imageUrl = item.station.getNowPlayingSmallImageUrl();
                // Skipped when the station has no small now-playing image URL.
                if (imageUrl != null) {
                    v0_2.B(app)
                            .s(imageUrl)
                            .H(ImageOptions.create())
                            .A(stationViewHolder.nowPlayingImage);
                }

                StationItem currentStation = app.currentStation;
                // The speaker shows only when the app's current station id equals this card's
                // station code and the live player is PLAYING. Every other case hides it, which
                // also resets recycled cards.
                if (currentStation != null && currentStation.getId().equals(item.station.stationCode)) {
                    if (app.livePlayerState == StreamingApplication.PlayerState.PLAYING) {
                        stationViewHolder.speakerIcon.setVisibility(View.VISIBLE);
                    } else {
                        stationViewHolder.speakerIcon.setVisibility(View.GONE);
                    }
                } else {
                    stationViewHolder.speakerIcon.setVisibility(View.GONE);
                }

                stationViewHolder.line1View.setText(item.station.getName());
                stationViewHolder.line2View.setText(item.station.getTrackOrShowInfo());
                // Selecting the second line lets a marquee ellipsize, if the layout sets one,
                // scroll the track text.
                stationViewHolder.line2View.setSelected(true);
                stationViewHolder.buttonLayout.setOnClickListener(onStationClick);
                stationViewHolder.buttonLayout.setHapticFeedbackEnabled(true);
                // The tag carries the station so the shared onStationClick can tell which card was
                // tapped.
                stationViewHolder.buttonLayout.setTag(item.station);

                // The label starts from the plain station template. With track info it switches to
                // the template that adds #TRACK# and #ARTIST#. #STATION# is filled in both cases
                // from stationName, while the visible line uses getName().
                String buttonAccessibility = app.getLocalizedStrings("access_home_station_button", "access_suffix_button");
                if (item.station.hasTrackInfo()) {
                    buttonAccessibility = app.getLocalizedStrings("access_home_station_with_track_button", "access_suffix_button");
                    buttonAccessibility = buttonAccessibility.replace("#TRACK#", item.station.getTrack());
                    buttonAccessibility = buttonAccessibility.replace("#ARTIST#", item.station.getArtist());
                }
                buttonAccessibility = buttonAccessibility.replace("#STATION#", item.station.stationName);
                stationViewHolder.buttonLayout.setContentDescription(buttonAccessibility);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PageItemType.TITLE.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_more_stations_title, parent, false);
            return new TitleViewHolder(v);
        } else if (viewType == PageItemType.STATION.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_more_stations_station, parent, false);
            return new StationViewHolder(v);
        }

        // Other view types get a null holder, so the list must contain only TITLE and STATION
        // items.
        return null;
    }

    public static final class StationViewHolder extends RecyclerView.ViewHolder {
        public TextView line1View;
        public TextView line2View;
        public ImageView stationImage;
        public ImageView nowPlayingImage;
        public ImageView speakerIcon;
        public FrameLayout buttonLayout;

        public StationViewHolder(View itemView) {
            super(itemView);
            // The cast requires the card layout's root to be a CardView.
            CardView v = (CardView) itemView;
            nowPlayingImage = v.findViewById(R.id.imgNowPlaying);
            stationImage = v.findViewById(R.id.imgStation);
            speakerIcon = v.findViewById(R.id.imgSpeaker);
            line1View = v.findViewById(R.id.txtNowPlayingLine1);
            line2View = v.findViewById(R.id.txtNowPlayingLine2);
            buttonLayout = v.findViewById(R.id.lytButton);
        }
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The cast requires the title layout's root to be a RelativeLayout.
            RelativeLayout v = (RelativeLayout) itemView;
            titleView = v.findViewById(R.id.txtTitle);
        }
    }
}

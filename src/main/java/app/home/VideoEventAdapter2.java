/*
 * Binds VideoEventItems into row_video_od_event cards, using the VideoEventViewHolder and the app
 * and clickListener fields from VideoEventAdapter. The button label follows the item's state, the
 * card takes the item's highlight color, and the button is tagged with the item for the shared
 * listener.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import ui.ViewInflater;
import image.ImageOptions;

import java.util.List;

/**
 * Video event rows built on VideoEventAdapter. Only view creation and binding are overridden
 * here; attach and detach do nothing.
 */
public final class VideoEventAdapter2 extends VideoEventAdapter {

    public VideoEventAdapter2(List<VideoEventItem> items) {
        super(items);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the VIDEO_EVENT view type produces a holder here.
        if (viewType == PageItemType.VIDEO_EVENT.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_video_od_event, parent, false);
            return new VideoEventAdapter.VideoEventViewHolder(view);
        }

        return null;
    }

    @Override
    public final void bindEvent(VideoEventAdapter.VideoEventViewHolder videoHolder, VideoEventItem videoListItem) {
        // A null item leaves the holder exactly as it was.
        if (videoListItem != null) {
            // The image is requested only when a small hero URL exists.
            if (videoListItem.getImageHeroSmallUrl() != null) {
                v0_2.B(this.app)
                         .s(videoListItem.getImageHeroSmallUrl())
                         .H(ImageOptions.defaults())
                         .A(videoHolder.imageView);
            }

            videoHolder.titleView.setText(videoListItem.getTitle());

            videoHolder.premiumIconView.setVisibility(videoListItem.isPremiumOnly ?  View.VISIBLE : View.GONE);

            // On-demand is checked before live, so an item that reports both gets video_watch_now.
            // An item that is neither gets video_view_event.
            if (videoListItem.isOnDemand()) {
                videoHolder.buttonTextView.setText(this.app.getLocalizedString("video_watch_now"));
            } else if (videoListItem.isLive()) {
                videoHolder.buttonTextView.setText(this.app.getLocalizedString("video_watch_live"));
            } else {
                videoHolder.buttonTextView.setText(this.app.getLocalizedString("video_view_event"));
            }

            // The card background comes from getHighlightColor(), so each event can use its own
            // color.
            videoHolder.cardView.setCardBackgroundColor(videoListItem.getHighlightColor());

            videoHolder.buttonLayout.setOnClickListener(clickListener);
            videoHolder.buttonLayout.setTag(videoListItem);

            // This reuses the show-button template, with #SHOW# replaced by the event title.
            String contentDescription = this.app.getLocalizedStrings("access_shows_show_button", "access_suffix_button").replace("#SHOW#", videoListItem.getTitle());
            videoHolder.buttonLayout.setContentDescription(contentDescription);
        }
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {

    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {

    }
}

/*
 * Shows EventsVideo highlights, all with the single VIDEO_HIGHLIGHT view type, as thumbnail rows
 * with a title, a duration and a lock icon. A null entry clears the row instead of binding it.
 * Each bound row's button is tagged with its EventsVideo, and the public clickListener, set after
 * construction, reads that tag.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.EventsVideo;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;
import ui.ViewInflater;
import image.ImageOptions;

import java.util.List;

public final class VideoHighlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ListenMainApplication app;

    /**
     * The caller's list is held directly, not copied, and may contain null entries, which
     * onBindViewHolder handles.
     */
    public List<EventsVideo> videos;
    /**
     * Not set by the constructor; rows bound before it is assigned get a null listener.
     */
    public View.OnClickListener clickListener;

    public VideoHighlightAdapter(List<EventsVideo> videos) {
        this.videos = videos;
        this.app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public final int getItemCount() {
        return this.videos.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position returns the same type, so the single branch in onCreateViewHolder always
        // matches.
        return PageItemType.VIDEO_HIGHLIGHT.getValue();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoHighlightViewHolder videoHolder = (VideoHighlightViewHolder) holder;
        EventsVideo videoListItem = this.videos.get(position);
        // A null entry clears the title, the duration, the lock icon, the listener and the tag, so
        // a recycled row cannot open the video it showed before.
        if (videoListItem == null) {
            videoHolder.titleView.setText(null);
            videoHolder.durationView.setText(null);
            videoHolder.lockIcon.setVisibility(View.GONE);
            videoHolder.buttonLayout.setOnClickListener(null);
            videoHolder.buttonLayout.setTag(null);
            return;
        }

        // The thumbnail is requested only when the video has a thumbnail URL.
        if (videoListItem != null && videoListItem.getThumbnailUrl() != null) {
            v0_2.B(this.app).s(videoListItem
                    .getThumbnailUrl())
                    .H(ImageOptions.defaults())
                    .A(videoHolder.imageView);
        }
        videoHolder.titleView.setText(videoListItem.title);
        videoHolder.durationView.setText(videoListItem.getDuration());

        // The lock shows only when the user is not logged in and the video requires login. A
        // logged-in user never sees it, and neither does anyone on a video that does not require
        // login.
        if (!this.app.isUserLoggedIn() && videoListItem.isLoginRequired()) {
            videoHolder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            videoHolder.lockIcon.setVisibility(View.GONE);
        }

        videoHolder.buttonLayout.setOnClickListener(clickListener);
        videoHolder.buttonLayout.setTag(videoListItem);

        // The #SHOW# placeholder in the show-button template is replaced with the video title.
        String contentDescription = this.app.getLocalizedStrings("access_shows_show_button", "access_suffix_button").replace("#SHOW#", videoListItem.title);
        videoHolder.buttonLayout.setContentDescription(contentDescription);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PageItemType.VIDEO_HIGHLIGHT.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_video_highlight, parent, false);
            return new VideoHighlightViewHolder(view);
        }

        return null;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {

    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {

    }

    /**
     * Holds the views that are looked up once per inflated row_video_highlight, so binding does
     * not search the view tree again.
     */
    public static final class VideoHighlightViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView lockIcon;
        public TextView titleView;
        public TextView durationView;
        public FrameLayout buttonLayout;

        public VideoHighlightViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.imgHighlight);
            this.lockIcon = itemView.findViewById(R.id.imgLock);
            this.titleView = itemView.findViewById(R.id.txtHighlightTitle);
            this.durationView = itemView.findViewById(R.id.txtHighlightDuration);
            this.buttonLayout = itemView.findViewById(R.id.lytButton);
        }
    }
}

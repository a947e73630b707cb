/*
 * Lists video events, all under one view type, as cards showing the hero image, title, premium
 * marker, start date and a color taken from the event. Binding stores the event on its holder and
 * calls refreshStatus, which picks the button text and the live or date view from the event's
 * post, live or upcoming state. While a row is attached, its own Handler reruns refreshStatus
 * every 10 seconds; detaching removes the pending run and drops the handler, which ends the loop.
 * Taps reach clickListener with the event as the button's tag.
 */
package app.home;

import android.view.ViewGroup;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ui.ViewInflater;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;

import java.util.List;

public class VideoEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public ListenMainApplication app;
   public View.OnClickListener clickListener;
   /**
    * The caller's list itself is held; getItemCount reads its size on each call.
    */
   public List<VideoEventItem> events;

   public VideoEventAdapter(List<VideoEventItem> events) {
      this.app = (ListenMainApplication)MainApplication.instance;
      this.events = events;
   }

   @Override
   public final int getItemCount() {
      return this.events.size();
   }

   @Override
   public final int getItemViewType(int position) {
      // Every row shares one view type and one layout.
      return PageItemType.VIDEO_EVENT.getValue();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindEvent((VideoEventAdapter.VideoEventViewHolder)holder, this.events.get(position));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == PageItemType.VIDEO_EVENT.getValue()) {
         return new VideoEventAdapter.VideoEventViewHolder(ViewInflater.inflate(parent, R.layout.row_video_event, parent, false));
      } else {
         return null;
      }
   }

   @Override
   public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      if (holder instanceof VideoEventAdapter.VideoEventViewHolder) {
         VideoEventAdapter.VideoEventViewHolder eventHolder = (VideoEventAdapter.VideoEventViewHolder)holder;
         // The handler is set before refreshStatus runs, since refreshStatus reschedules only
         // while the handler is non-null.
         eventHolder.handler = new Handler();
         eventHolder.handler.postDelayed(eventHolder.refreshTask, 10000L);
         eventHolder.refreshStatus();
      }

   }

   @Override
   public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
      if (holder instanceof VideoEventAdapter.VideoEventViewHolder) {
         VideoEventAdapter.VideoEventViewHolder eventHolder = (VideoEventAdapter.VideoEventViewHolder)holder;
         // Removing before nulling cancels every pending refresh; a refresh already running then
         // sees a null handler and does not reschedule.
         eventHolder.handler.removeCallbacks(eventHolder.refreshTask);
         eventHolder.handler = null;
      }

   }

   public void bindEvent(VideoEventAdapter.VideoEventViewHolder holder, VideoEventItem event) {
      // The image is requested only when a hero URL is present.
      if (event != null && event.getImageHeroSmallUrl() != null) {
         v0_2.B(this.app).s(event.getImageHeroSmallUrl()).H(v7.c_2.b()).A(holder.imageView);
      }

      holder.titleView.setText(event.getTitle());
      byte visibility;
      // Premium-only events show the premium icon; 0 is View.VISIBLE and 8 is View.GONE.
      if (event.isPremiumOnly) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      holder.premiumIconView.setVisibility(visibility);
      // refreshStatus sets this again for upcoming events and hides it for live and past ones.
      holder.dateView.setText(event.getLiveStartAtDate());
      // The event is stored before refreshStatus, which reads it from the holder.
      holder.event = event;
      holder.refreshStatus();
      holder.cardView.setCardBackgroundColor(event.getHighlightColor());
      holder.buttonLayout.setOnClickListener(this.clickListener);
      // The tag carries the event so the shared listener knows which card was tapped.
      holder.buttonLayout.setTag(event);
      // The spoken label is built from two localized string keys with #SHOW# replaced by the event
      // title; String.replace throws if the title is null.
      String description = this.app.getLocalizedStrings("access_shows_show_button", "access_suffix_button").replace("#SHOW#", event.getTitle());
      holder.buttonLayout.setContentDescription(description);
   }

   public static final class VideoEventViewHolder extends RecyclerView.ViewHolder {
      public FrameLayout buttonLayout;
      public TextView buttonTextView;
      public CardView cardView;
      public TextView dateView;
      public VideoEventItem event = null;
      public Handler handler = null;
      /**
       * Read once when the holder is built; unlike TrackViewHolder's app, it is never cleared.
       */
      public ListenMainApplication app = (ListenMainApplication)MainApplication.instance;
      public ImageView imageView;
      public LinearLayout liveLayout;
      /**
       * Calls refreshStatus, which posts this same runnable again, forming the 10-second loop.
       */
      public Runnable refreshTask = new Runnable() {
         @Override
         public final void run() {
            VideoEventAdapter.VideoEventViewHolder.this.refreshStatus();
         }
      };
      public ImageView premiumIconView;
      public LinearLayout streamStatusLayout;
      public TextView streamStatusView;
      public TextView titleView;

      public VideoEventViewHolder(View itemView) {
         super(itemView);
         this.imageView = (ImageView)itemView.findViewById(R.id.imgEvent);
         this.premiumIconView = (ImageView)itemView.findViewById(R.id.imgPremium);
         this.titleView = (TextView)itemView.findViewById(R.id.txtEventTitle);
         this.dateView = (TextView)itemView.findViewById(R.id.txtEventDate);
         this.streamStatusLayout = (LinearLayout)itemView.findViewById(R.id.lytEventStreamStatus);
         this.streamStatusView = (TextView)itemView.findViewById(R.id.txtEventStreamStatus);
         this.buttonTextView = (TextView)itemView.findViewById(R.id.txtButton);
         this.liveLayout = (LinearLayout)itemView.findViewById(R.id.lytLive);
         this.cardView = (CardView)itemView.findViewById(R.id.carButton);
         this.buttonLayout = (FrameLayout)itemView.findViewById(R.id.lytButton);
      }

      // Updates the button and live indicators for the event's state and reschedules itself while attached.
      public final void refreshStatus() {
         // VideoManager updates the stream status views on every refresh, before the state checks.
         VideoManager.getInstance().updateLiveStreamStatus(this.streamStatusLayout, this.streamStatusView, this.event);
         // Checked in the order post, live, then upcoming: an event reporting both post and live
         // gets the watch-now text.
         if (this.event.isPost()) {
            this.buttonTextView.setText(this.app.getLocalizedString("video_watch_now"));
            this.dateView.setVisibility(View.GONE);
            this.liveLayout.setVisibility(View.GONE);
         } else if (this.event.isLive()) {
            this.buttonTextView.setText(this.app.getLocalizedString("video_watch_live"));
            this.liveLayout.setVisibility(View.VISIBLE);
            this.dateView.setVisibility(View.GONE);
         } else {
            this.buttonTextView.setText(this.app.getLocalizedString("video_view_event"));
            this.liveLayout.setVisibility(View.GONE);
            this.dateView.setVisibility(View.VISIBLE);
            // The date text is reapplied on each refresh while the event is upcoming.
            this.dateView.setText(this.event.getLiveStartAtDate());
         }

         Handler currentHandler = this.handler;
         if (currentHandler != null) {
            // Reschedules only while attached, so a refresh from bindEvent before attachment or
            // after detachment leaves no pending post.
            currentHandler.postDelayed(this.refreshTask, 10000L);
         }

      }
   }
}

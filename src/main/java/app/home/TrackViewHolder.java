/*
 * Holds one track row's views and, while attached, polls the app's playback position every 2
 * seconds to show or hide the playing icon. TrackListAdapter supplies app and handler on attach
 * and clears them on detach. positionTicker loops back into updatePlayingState.
 */
package app.home;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.TracklistItem;
import com.bauermedia.key103.R;

public final class TrackViewHolder extends RecyclerView.ViewHolder {
   public ImageView artImageView;
   /**
    * Null until the row is attached to the window; set and cleared together with handler.
    */
   public ListenMainApplication app = null;
   public FrameLayout buttonLayout;
   public TextView durationView;
   public Handler handler = null;
   /**
    * Kind 0 makes the runnable call updatePlayingState on this holder.
    */
   public TaskRunnable positionTicker = new TaskRunnable(this, 0);
   public ImageView playingIconView;
   public TextView titleView;
   public TracklistItem track = null;
   public TextView infoView;

   public TrackViewHolder(View itemView) {
      super(itemView);
      // The row root must be a RelativeLayout, or this cast fails.
      RelativeLayout layout = (RelativeLayout)itemView;
      this.artImageView = (ImageView)itemView.findViewById(R.id.imgTrack);
      this.playingIconView = (ImageView)itemView.findViewById(R.id.imgPlaying);
      this.titleView = (TextView)itemView.findViewById(R.id.txtTitle);
      this.infoView = (TextView)itemView.findViewById(R.id.txtInfo);
      this.durationView = (TextView)itemView.findViewById(R.id.txtDuration);
      this.buttonLayout = (FrameLayout)itemView.findViewById(R.id.lytButton);
   }

   // Shows the playing icon while the playback position lies inside this track, then schedules the next check.
   public final void updatePlayingState() {
      if (this.track != null) {
         long positionMs = this.app.getPlaybackPositionMs();
         TracklistItem current = this.track;
         // Both bounds are exclusive. Example: with a start of 60000 and an end of 240000, the
         // icon shows at 120000 but is hidden at exactly 60000 or 240000.
         if (positionMs > current.startPositionMs && positionMs < current.endPositionMs) {
            // Visibility is written only when it changes (0 is VISIBLE, 4 is INVISIBLE); INVISIBLE
            // keeps the icon's layout space.
            if (this.playingIconView.getVisibility() != 0) {
               this.playingIconView.setVisibility(View.VISIBLE);
            }
         } else if (this.playingIconView.getVisibility() != 4) {
            this.playingIconView.setVisibility(View.INVISIBLE);
         }
      }

      // Reposts even with no track, so the loop stops only when detach removes the ticker.
      this.handler.postDelayed(this.positionTicker, 2000L);
   }
}

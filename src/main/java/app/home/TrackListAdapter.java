/*
 * Shows a track history list of title rows and track rows, updated by diffing submitted lists. The
 * adapter keeps its RecyclerView from attach to detach and uses it to scroll back to the top after
 * each list change. Track rows run a 2-second playing-indicator loop only while on screen.
 * Attaching a row gives it the application and a fresh Handler and starts the loop; detaching
 * cancels it and clears both.
 */
package app.home;

import android.view.ViewGroup;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmaps.CornerTransformation;
import app.bitmaps.CropTransformation;
import app.listen.support.PageItemDiffCallback;
import app.transformations.CombinedTransformation;
import ui.ViewInflater;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.TracklistItem;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;

import java.util.List;

public final class TrackListAdapter extends androidx.recyclerview.widget.ListAdapter<PageItem, RecyclerView.ViewHolder> {
   public ListenMainApplication app = (ListenMainApplication)MainApplication.instance;
   /**
    * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView, which is why
    * the delayed scroll checks it.
    */
   public RecyclerView recyclerView;

   public TrackListAdapter() {
      super(new PageItemDiffCallback());
   }

   @Override
   public final int getItemViewType(int position) {
      // The item type's integer value is used as the view type and matched in onCreateViewHolder.
      return getItem(position).type.getValue();
   }

   @Override
   public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PageItem item = getItem(position);
      PageItemType type = item.type;
      if (type == PageItemType.TRACK) {
         TrackViewHolder trackHolder = (TrackViewHolder)holder;
         TracklistItem track = item.track;
         // Failures while binding a track row are ignored.
         try {
            // Stored first, so the playing indicator still has the track even if a later step in
            // this block throws.
            trackHolder.track = track;
            v0_2.B(this.app).s(track.nowPlayingSmallImage).L(new CombinedTransformation<>(new CropTransformation(), new CornerTransformation())).H(v7.c_2.b())
                  .A(trackHolder.artImageView);
            // A null artist or track name is shown as empty text.
            trackHolder.titleView.setText(track.nowPlayingArtist != null ? track.nowPlayingArtist.trim() : "");
            trackHolder.infoView.setText(track.nowPlayingTrack != null ? track.nowPlayingTrack.trim() : "");
            // Shows the track's start time as hours, minutes and seconds.
            trackHolder.durationView.setText(track.getStartHoursMinsSecs());
         } catch (Exception ignored) {
         }
      } else if (type == PageItemType.TITLE) {
         ((TrackListAdapter.TrackTitleViewHolder)holder).titleView.setText(item.title);
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Types other than track and title yield null.
      if (viewType == PageItemType.TRACK.getValue()) {
         return new TrackViewHolder(ViewInflater.inflate(parent, R.layout.row_track, parent, false));
      } else if (viewType == PageItemType.TITLE.getValue()) {
         return new TrackListAdapter.TrackTitleViewHolder(ViewInflater.inflate(parent, R.layout.row_track_title, parent, false));
      } else {
         return null;
      }
   }

   @Override
   public final void onCurrentListChanged(List<PageItem> previousList, List<PageItem> currentList) {
      // Runs 1 s after each list change while attached. The view is re-read when the delay ends
      // because it may have been detached meanwhile.
      if (this.recyclerView == null) {
         return;
      }
      this.recyclerView.postDelayed(new Runnable() {
         @Override
         public final void run() {
            RecyclerView view = TrackListAdapter.this.recyclerView;
            if (view != null) {
               // Scrolls to position 0, the first row.
               view.getLayoutManager().smoothScrollToPosition(TrackListAdapter.this.recyclerView, null, 0);
            }

         }
      }, 1000L);
   }

   @Override
   public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      this.recyclerView = null;
   }

   @Override
   public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      if (holder instanceof TrackViewHolder) {
         TrackViewHolder trackHolder = (TrackViewHolder)holder;
         // app and handler are set before updatePlayingState, which reads the playback position
         // through app and reposts the ticker through handler.
         trackHolder.app = (ListenMainApplication)MainApplication.instance;
         // Handler() binds to the calling thread's Looper, here the one delivering attach
         // callbacks.
         trackHolder.handler = new Handler();
         trackHolder.handler.postDelayed(trackHolder.positionTicker, 2000L);
         trackHolder.updatePlayingState();
      }

   }

   @Override
   public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
      if (holder instanceof TrackViewHolder) {
         TrackViewHolder trackHolder = (TrackViewHolder)holder;
         trackHolder.app = null;
         // Removal comes before clearing the handler: removeCallbacks drops every pending post of
         // the ticker, so no tick runs later against the null app and handler.
         trackHolder.handler.removeCallbacks(trackHolder.positionTicker);
         trackHolder.handler = null;
      }

   }

   public static final class TrackTitleViewHolder extends RecyclerView.ViewHolder {
      public TextView titleView;

      public TrackTitleViewHolder(View itemView) {
         super(itemView);
         // The row root must be a RelativeLayout, or this cast fails.
         RelativeLayout layout = (RelativeLayout)itemView;
         this.titleView = (TextView)itemView.findViewById(R.id.txtTitle);
      }
   }
}

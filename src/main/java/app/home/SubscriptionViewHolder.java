package app.home;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.ShowItem;
import com.bauermedia.key103.R;

/**
 * Row of one subscribed show. While attached it rechecks once a second whether the show has new
 * episodes; the adapter sets app and handler on attach and clears them on detach.
 */
public final class SubscriptionViewHolder extends RecyclerView.ViewHolder {

    public ImageView showImage;
    public TextView titleText;
    public ImageView newEpisodesIndicator;
    public FrameLayout showButton;
    /** Null when the layout has no delete button. */
    public View deleteButton;

    /** Set on bind. */
    public ShowItem show;
    public ListenMainApplication app;
    public Handler handler;
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            refreshState();
        }
    };

    public SubscriptionViewHolder(View rowView) {
        super(rowView);
        showImage = (ImageView) rowView.findViewById(R.id.imgShow);
        titleText = (TextView) rowView.findViewById(R.id.txtTitle);
        newEpisodesIndicator = (ImageView) rowView.findViewById(R.id.imgNewActivity);
        showButton = (FrameLayout) rowView.findViewById(R.id.lytButton);
        deleteButton = rowView.findViewById(R.id.btnDelete);
    }

    /** Shows or hides the new-episodes dot, then schedules the next check. */
    public final void refreshState() {
        if (app == null || handler == null) {
            return;
        }
        handler.removeCallbacks(refreshRunnable);
        if (show != null) {
            newEpisodesIndicator.setVisibility(app.showsFeed.hasShowNewEpisodes(show) ? View.VISIBLE : View.GONE);
        }
        handler.postDelayed(refreshRunnable, 1000L);
    }
}

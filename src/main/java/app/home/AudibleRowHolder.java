package app.home;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listen.support.ProgressBinder;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bauermedia.key103.R;
import com.renvolia.framework.controller.MainApplication;

/**
 * Search result row of one episode. While attached it redraws its play state and progress once a
 * second through refreshTask; the adapter clears lastItem and handler on detach.
 */
public final class AudibleRowHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public ImageView playButton;
    public View controlLayout;
    public ImageView premiumBadge;
    public TextView titleView;
    public TextView durationView;
    public ProgressBar progressBar;
    public FrameLayout rowButton;

    /** Set on bind. */
    public AudibleOnDemandItem audibleItem;
    /** The item the running refresh is for; null after detach. */
    public AudibleOnDemandItem lastItem;
    public Handler handler;
    public Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            refreshProgress();
        }
    };

    public AudibleRowHolder(View rowView) {
        super(rowView);
        imageView = (ImageView) rowView.findViewById(R.id.imgAudible);
        controlLayout = rowView.findViewById(R.id.imgPlayBackground);
        playButton = (ImageView) rowView.findViewById(R.id.imgPlay);
        premiumBadge = (ImageView) rowView.findViewById(R.id.imgPremium);
        titleView = (TextView) rowView.findViewById(R.id.txtTitle);
        durationView = (TextView) rowView.findViewById(R.id.txtInfo);
        progressBar = (ProgressBar) rowView.findViewById(R.id.prgListen);
        rowButton = (FrameLayout) rowView.findViewById(R.id.lytButton);
    }

    /** Updates the play button and progress of the bound episode, then schedules the next run. */
    public final void refreshProgress() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(refreshTask);
        lastItem = audibleItem;
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        if (lastItem != null && !lastItem.isExpired() && (app.isUserPremium() || !lastItem.isPremiumOnly)) {
            playButton.setImageResource(app.isPlayingOnDemand(lastItem) ? R.drawable.pause_small : R.drawable.play_small);
            ProgressBinder.bindProgress(durationView, progressBar, lastItem);
        }
        handler.postDelayed(refreshTask, 1000L);
    }
}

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
 * Row of one episode in the last-listened and bookmark lists. premiumIcon is the play button's
 * background, premiumButton the badge shown instead of play on premium-only episodes, and
 * bookmarkButton the row button. While attached it redraws play state and progress once a second.
 */
public final class AudibleRowViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public ImageView playButton;
    public View premiumIcon;
    public ImageView premiumButton;
    public TextView titleText;
    public TextView infoText;
    public ProgressBar progressBar;
    public FrameLayout bookmarkButton;

    /** Set on bind. */
    public AudibleOnDemandItem audible;
    /** The item the running refresh is for; null after detach. */
    public AudibleOnDemandItem cachedItem;
    public Handler handler;
    public Runnable runnable = new Runnable() {
        @Override
        public final void run() {
            updateProgress();
        }
    };

    public AudibleRowViewHolder(View rowView) {
        super(rowView);
        image = (ImageView) rowView.findViewById(R.id.imgAudible);
        premiumIcon = rowView.findViewById(R.id.imgPlayBackground);
        playButton = (ImageView) rowView.findViewById(R.id.imgPlay);
        premiumButton = (ImageView) rowView.findViewById(R.id.imgPremium);
        titleText = (TextView) rowView.findViewById(R.id.txtTitle);
        infoText = (TextView) rowView.findViewById(R.id.txtInfo);
        progressBar = (ProgressBar) rowView.findViewById(R.id.prgListen);
        bookmarkButton = (FrameLayout) rowView.findViewById(R.id.lytButton);
    }

    /** Updates the play button and progress of the bound episode, then schedules the next run. */
    public final void updateProgress() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(runnable);
        cachedItem = audible;
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        if (cachedItem != null && !cachedItem.isExpired() && (app.isUserPremium() || !cachedItem.isPremiumOnly)) {
            playButton.setImageResource(app.isPlayingOnDemand(cachedItem) ? R.drawable.pause_small : R.drawable.play_small);
            ProgressBinder.bindProgress(infoText, progressBar, cachedItem);
        }
        handler.postDelayed(runnable, 1000L);
    }
}

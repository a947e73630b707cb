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
 * Row of the continue-listening carousel. While attached it redraws its play state and progress
 * once a second through progressRunnable; the adapter clears app and handler on detach.
 */
public final class ContinueViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public ImageView playButton;
    public View playBackground;
    public ImageView premiumIcon;
    public TextView titleText;
    public TextView infoText;
    public ProgressBar progressBar;
    public FrameLayout rowButton;

    /** Set on bind. */
    public AudibleOnDemandItem item;
    public ListenMainApplication app;
    public Handler handler;
    public Runnable progressRunnable = new Runnable() {
        @Override
        public final void run() {
            refreshState();
        }
    };

    public ContinueViewHolder(View rowView) {
        super(rowView);
        image = (ImageView) rowView.findViewById(R.id.imgAudible);
        playBackground = rowView.findViewById(R.id.imgPlayBackground);
        playButton = (ImageView) rowView.findViewById(R.id.imgPlay);
        premiumIcon = (ImageView) rowView.findViewById(R.id.imgPremium);
        titleText = (TextView) rowView.findViewById(R.id.txtTitle);
        infoText = (TextView) rowView.findViewById(R.id.txtInfo);
        progressBar = (ProgressBar) rowView.findViewById(R.id.prgListen);
        rowButton = (FrameLayout) rowView.findViewById(R.id.lytButton);
    }

    /**
     * Updates the play button and progress, then schedules the next refresh. Called on attach, it
     * takes the app and a new handler again after a detach cleared them.
     */
    public final void refreshState() {
        if (app == null) {
            app = (ListenMainApplication) MainApplication.instance;
        }
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(progressRunnable);
        if (item != null && !item.isExpired()) {
            if (!app.isUserPremium() && item.isPremiumOnly) {
                playButton.setVisibility(View.GONE);
                playBackground.setVisibility(View.GONE);
                premiumIcon.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                playBackground.setVisibility(View.VISIBLE);
                premiumIcon.setVisibility(View.GONE);
                playButton.setImageResource(app.isPlayingOnDemand(item) ? R.drawable.pause_small : R.drawable.play_small);
            }
            ProgressBinder.bindProgress(infoText, progressBar, item);
        }
        handler.postDelayed(progressRunnable, 1000L);
    }
}

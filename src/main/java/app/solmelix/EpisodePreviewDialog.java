/*
 * Shows one episode in a bottom sheet and forwards a play tap to a caller-supplied listener. The
 * caller sets episode, optionally showItem, and onPlayClickListener before the sheet is shown, and
 * onCreateView reads them once to fill the views. It prefers the show's image and title and falls
 * back to the episode's own. Both buttons close the sheet; play first passes its view, tagged with
 * the episode, to onPlayClickListener.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.listen.support.ProgressBinder;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ShowItem;
import com.bauermedia.key103.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvolia.framework.controller.MainApplication;
import com.squareup.picasso.Picasso;

/**
 * Bottom sheet previewing one episode: its show's image, title, date and duration with the listened
 * share (as the show page's episode row), description and a play button.
 * Play hands the episode to onPlayClickListener (the play button's tag is the episode) and closes
 * the sheet.
 */
public class EpisodePreviewDialog extends BottomSheetDialogFragment {

    /**
     * Must be set before the view is created, because a null episode makes the sheet close itself
     * without binding anything.
     */
    public AudibleOnDemandItem episode;
    /**
     * Optional; when null, the episode's own image URL and show name are used instead.
     */
    public ShowItem showItem;
    public View.OnClickListener onPlayClickListener;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_episode_preview, container, false);
        ListenMainApplication application = (ListenMainApplication) MainApplication.instance;

        // Without an episode (re-created after process death) the sheet closes at once.
        if (episode == null) {
            dismissAllowingStateLoss();
            return rootView;
        }

        ImageView imgShow = (ImageView) rootView.findViewById(R.id.imgShow);
        String imageUrl = showItem != null ? showItem.getImageUrl() : episode.imageUrl;
        // A null or empty URL skips the load, so the layout's own image stays in place.
        if (imageUrl != null && imageUrl.length() > 0) {
            Picasso.get().load(imageUrl).into(imgShow);
        }
        ((TextView) rootView.findViewById(R.id.txtShow)).setText(showItem != null ? showItem.getTitle() : episode.getShow());
        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(episode.getTitle());
        ProgressBinder.bindProgress((TextView) rootView.findViewById(R.id.txtInfo), (ProgressBar) rootView.findViewById(R.id.prgListen), episode);
        ((TextView) rootView.findViewById(R.id.txtDescription)).setText(episode.description);

        View btnPlay = rootView.findViewById(R.id.btnPlay);
        ((TextView) rootView.findViewById(R.id.txtButtonTitle)).setText(application.getLocalizedString("episode_preview_play"));
        // The play listener reads the episode back from the clicked view's tag.
        btnPlay.setTag(episode);
        btnPlay.setOnClickListener(playClickListener);

        rootView.findViewById(R.id.btnClose).setOnClickListener(closeClickListener);
        return rootView;
    }

    /**
     * Field initialisers run at construction, so this listener exists before onCreateView wires
     * it. Without onPlayClickListener a tap only closes the sheet.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onPlayClickListener != null) {
                onPlayClickListener.onClick(v);
            }
            dismiss();
        }
    };

    /**
     * Close only dismisses and forwards nothing.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}

/*
 * Opens an EpisodePreviewDialog for the tapped search result, whose view tag must be an
 * AudibleOnDemandItem. The dialog gets the episode's show, looked up by name in showsFeed, and
 * uses the owner's onDemandClickListener for its play button.
 */
package app.solmelix;

import android.view.View;

import com.bratebex.listen.model.AudibleOnDemandItem;

import java.util.Objects;

public final class EpisodePreviewClickListener implements View.OnClickListener {
    public final SearchResultsFragment owner;

    public EpisodePreviewClickListener(SearchResultsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SearchResultsFragment f = owner;
        EpisodePreviewDialog dialog = new EpisodePreviewDialog();
        dialog.episode = (AudibleOnDemandItem) v.getTag();
        Objects.toString(dialog.episode);
        dialog.showItem = f.application.showsFeed.getShowItemByName(dialog.episode.getShow());
        dialog.onPlayClickListener = f.onDemandClickListener;
        dialog.show(f.l(), "EpisodePreviewDialog");
    }
}

package app.solmelix;

/**
 * Rebuilds the shows tab from the shows feed. Must run on the UI thread.
 */
public final class ShowsRefreshTask implements Runnable {
    public final ShowsFragment fragment;

    public ShowsRefreshTask(ShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skipped once the fragment has let go of the application.
        if (fragment.application == null || fragment.adapter == null) {
            return;
        }
        fragment.pageManager.updateItems(fragment.application.showsFeed.getShows(), fragment.application.showsFeed.getHighlightedShows());
        fragment.adapter.notifyDataSetChanged();
    }
}

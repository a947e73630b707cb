/*
 * Rebuilds a BrandShowsFragment's show items from the shared secondShowsFeed and refreshes its
 * adapter. It is posted to the list view so it runs on the UI thread.
 */
package app.solmelix;

public final class ShowsRefreshRunnable implements Runnable {
    public final BrandShowsFragment fragment;

    public ShowsRefreshRunnable(BrandShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showPageManager.updateItems(fragment.application.secondShowsFeed.getShows(), fragment.application.secondShowsFeed.getHighlightedShows());
        fragment.showsAdapter.notifyDataSetChanged();
    }
}

/*
 * Lets the load-more control on the ALL search page move the pager to the page for the tapped
 * SearchType. On any other page, a tap does nothing.
 */
package app.solmelix;

import android.view.View;

import com.bratebex.listen.model.search.SearchType;

public final class SearchTypeClickListener implements View.OnClickListener {
    public final SearchResultsFragment owner;

    public SearchTypeClickListener(SearchResultsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.searchType == SearchType.ALL) {
            // The tapped view's tag must be the SearchType of the section it belongs to.
            SearchType type = (SearchType) v.getTag();

            // SearchFragment.instance must be set while search is shown.
            SearchFragment searchFragment = SearchFragment.instance;

            // Pager positions 0 to 3 must match the order of the pages: ALL, STATIONS, PODCASTS,
            // SHOWS.
            switch (type) {
                case ALL:
                    searchFragment.viewPager.setCurrentItem(0);
                    break;
                case STATIONS:
                    searchFragment.viewPager.setCurrentItem(1);
                    break;
                case PODCASTS:
                    searchFragment.viewPager.setCurrentItem(2);
                    break;
                case SHOWS:
                    searchFragment.viewPager.setCurrentItem(3);
                    break;
            }
        }
    }
}

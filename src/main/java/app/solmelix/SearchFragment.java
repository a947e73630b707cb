package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bratebex.listen.model.search.SearchPageManager;
import com.bratebex.listen.model.search.SearchType;
import com.bauermedia.key103.R;

import app.listen.support.Analytics;
import logging.Logger;

/**
 * The search page: a query box over four result pages (all, stations, podcasts, shows). A
 * submitted query runs SearchPageManager.search; the pages follow the manager. Leaving the page
 * clears the results.
 */
public class SearchFragment extends AppFragment {

    /** The search page that is showing now, or null. */
    public static SearchFragment instance = null;

    public SearchView searchView;
    public ViewPager2 viewPager;
    public SearchPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search, container, false);

        searchView = (SearchView) rootView.findViewById(R.id.srcQuery);
        if (application != null) {
            searchView.setQueryHint(application.getLocalizedString("search_hint"));
        }
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(queryTextListener);

        viewPager = (ViewPager2) rootView.findViewById(R.id.pgrSearch);
        pagerAdapter = new SearchPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Pages change through the type rows of the results, not by swiping.
        viewPager.setUserInputEnabled(false);

        instance = this;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        Analytics.getInstance().trackPage("/search/");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SearchPageManager.getInstance().clear();
        viewPager = null;
        pagerAdapter = null;
        if (instance == this) {
            instance = null;
        }
    }

    public SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Logger.log("SEA search(" + query + ")");
            String q = query == null ? "" : query.trim();
            if (q.length() == 0) {
                SearchPageManager.getInstance().clear();
            } else {
                Analytics.getInstance().trackEvent("Search", "Query", q, 0);
                SearchPageManager.getInstance().search(q);
                // A new query starts on the "all" page.
                viewPager.setCurrentItem(0);
            }
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // An emptied box clears the results.
            if (newText == null || newText.length() == 0) {
                SearchPageManager.getInstance().clear();
            }
            return true;
        }
    };

    /**
     * The four result pages, in the order the type rows select them: all, stations, podcasts,
     * shows.
     */
    public static final class SearchPagerAdapter extends FragmentStateAdapter {
        public SearchPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            return 4;
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 1:
                    return SearchResultsFragment.newInstance(SearchType.STATIONS);
                case 2:
                    return SearchResultsFragment.newInstance(SearchType.PODCASTS);
                case 3:
                    return SearchResultsFragment.newInstance(SearchType.SHOWS);
                default:
                    return SearchResultsFragment.newInstance(SearchType.ALL);
            }
        }
    }
}

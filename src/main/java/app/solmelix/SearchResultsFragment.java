/*
 * Shows one search page in the search pager, for the SearchType held in searchType.
 * updateResults() reads the latest query and the matching result list from the SearchPageManager
 * singleton. It hands the list to the adapter and switches between the list and an empty view with
 * a type-specific message. The fragment observes SearchPageManager from onCreateView() to
 * onDestroyView() and also refreshes on every onResume(). Taps in the list go to five listener
 * objects, each holding this fragment as its owner.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.search.SearchPageManager;
import com.bratebex.listen.model.search.SearchType;
import com.bauermedia.key103.R;

import app.home.SearchResultsAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SearchResultsFragment extends AppFragment implements Observer {
    public RecyclerView resultsList;
    public SearchResultsAdapter resultsAdapter;
    public ScrollView emptyView;

    /**
     * Defaults to ALL. onCreate() replaces it with the type stored in the arguments.
     */
    public SearchType searchType = SearchType.ALL;

    /**
     * Created with the fragment. Each listener reaches the application and the views through this
     * owner reference.
     */
    public ShowItemClickListener podcastClickListener = new ShowItemClickListener(SearchResultsFragment.this);
    public EpisodePreviewClickListener showClickListener = new EpisodePreviewClickListener(SearchResultsFragment.this);
    public OnDemandItemClickListener onDemandClickListener = new OnDemandItemClickListener(SearchResultsFragment.this);
    public ResultItemClickListener resultItemClickListener = new ResultItemClickListener(SearchResultsFragment.this);
    public SearchTypeClickListener searchTypeListener = new SearchTypeClickListener(SearchResultsFragment.this);

    public static SearchResultsFragment newInstance(SearchType type) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        // The type is kept in the arguments too, so a page re-created by the pager keeps it.
        fragment.searchType = type;
        Bundle args = new Bundle();
        args.putString("searchType", type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or key keeps the current value. A name that is not a SearchType
        // constant makes valueOf throw IllegalArgumentException.
        if (getArguments() != null && getArguments().getString("searchType") != null) {
            searchType = SearchType.valueOf(getArguments().getString("searchType"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search_list, container, false);

        emptyView = (ScrollView) rootView.findViewById(R.id.lytEmpty);
        TextView emptyText1 = (TextView) emptyView.findViewById(R.id.txtInfo1);
        // Placeholder text until updateResults() sets the final message with #APP_NAME# filled in.
        emptyText1.setText(application.getLocalizedString("search_empty"));

        resultsList = (RecyclerView) rootView.findViewById(R.id.recItems);
        resultsAdapter = new SearchResultsAdapter();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(m());
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        resultsList.setHasFixedSize(false);
        resultsList.setLayoutManager(mLayoutManager);
        resultsList.setAdapter(resultsAdapter);
        // Episode rows open the preview, play buttons go straight to OnDemandItemClickListener,
        // and the load-more control switches pager pages.
        resultsAdapter.audibleRowListener = showClickListener;
        resultsAdapter.audioPlayListener = onDemandClickListener;
        resultsAdapter.stationClickListener = resultItemClickListener;
        resultsAdapter.showClickListener = podcastClickListener;
        resultsAdapter.loadMoreClickListener = searchTypeListener;

        // Removed again in onDestroyView(). Updates arrive for as long as the registration lasts.
        SearchPageManager.getInstance().addObserver(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        SearchPageManager.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the page up to date with the latest query each time it resumes.
        updateResults();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Posted to resultsList so the views change on the UI thread. resultsList is set before
        // the observer is added, so it is non-null here.
        resultsList.post(new Runnable() {
            @Override
            public void run() {
                updateResults();
            }
        });
    }

    public static final int DEFAULT_INDEX = 0;

    public void updateResults() {
        String searchTerm = SearchPageManager.getInstance().getLatestQuery();
        List<PageItem> results = null;
        String message = null;
        // Each type picks its own result list and no-results message, with #QUERY# replaced by the
        // search term.
        switch (searchType) {
            case ALL:
                results = SearchPageManager.getInstance().getAllItems();
                message = application.getLocalizedString("search_no_results").replace("#QUERY#", searchTerm);
                break;
            case STATIONS:
                results = SearchPageManager.getInstance().getStationsItems();
                message = application.getLocalizedString("search_no_stations").replace("#QUERY#", searchTerm);
                break;
            case PODCASTS:
                results = SearchPageManager.getInstance().getPodcastsItems();
                message = application.getLocalizedString("search_no_podcasts").replace("#QUERY#", searchTerm);
                break;
            case SHOWS:
                results = SearchPageManager.getInstance().getShowsItems();
                message = application.getLocalizedString("search_no_shows").replace("#QUERY#", searchTerm);
                break;
        }

        for (Object item : results) {
            item.toString();
        }

        // Either the list or the empty view is visible, never both.
        if (results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            resultsList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
            String emptyMessage;
            // An empty term shows the prompt with the app name. Otherwise the message names the
            // query: the term "jazz" with no matches on the STATIONS page gives search_no_stations
            // with #QUERY# replaced by "jazz".
            if (searchTerm.length() == 0)
                emptyMessage = application.getLocalizedString("search_empty").replace("#APP_NAME#", u(R.string.app_name));
            else
                emptyMessage = message;
            TextView emptyText1 = (TextView) emptyView.findViewById(R.id.txtInfo1);
            emptyText1.setText(emptyMessage);
        }

        // The list is submitted even when empty, so rows from an earlier query are replaced.
        resultsAdapter.submitList(results);
    }

}

package app.solmelix;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.key103.R;
import com.renvolia.framework.player.OnDemandInfo;

import app.home.AudibleAdapter;
import app.home.AudibleSwipeCallback;
import app.listen.support.Analytics;

import java.util.ArrayList;

/**
 * My list page 0: the episodes listened to that have a saved position, newest first. A tap plays
 * (or pauses) the episode from 15 s before the saved position; a swipe forgets it. The bookmark
 * button adds the episode to the bookmarks.
 */
public class LastListenedFragment extends AppFragment {

    public RecyclerView recyclerView;
    public ScrollView emptyView;
    public AudibleAdapter adapter;
    /** True on the bookmarks page, where swipes and undo go to the bookmarks. */
    public boolean showingBookmarks = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_audible_list, container, false);
        if (application == null) return rootView;

        emptyView = (ScrollView) rootView.findViewById(R.id.lytEmpty);
        ((TextView) emptyView.findViewById(R.id.txtEmpty)).setText(application.getLocalizedString(emptyTextKey()));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);
        adapter = new AudibleAdapter();
        adapter.showingBookmarks = showingBookmarks;
        adapter.audibleClickListener = audibleClickListener;
        adapter.bookmarkClickListener = bookmarkClickListener;

        LinearLayoutManager layoutManager = new LinearLayoutManager(m());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new AudibleSwipeCallback(adapter)).attachToRecyclerView(recyclerView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshItems();
    }

    /** The localised text shown when the page has no episodes. */
    public String emptyTextKey() {
        return "my_list_continue_listening_empty";
    }

    /**
     * The episodes of the page. Here: the episodes played in this session whose position the
     * listening manager keeps.
     */
    public ArrayList<AudibleOnDemandItem> loadItems() {
        ArrayList<AudibleOnDemandItem> items = new ArrayList<>();
        ListeningManager listening = ListeningManager.getInstance();
        for (AudibleOnDemandItem item : application.onDemandPlaylist) {
            if (listening.getProgressMs(item.id) > 0 && !items.contains(item)) {
                items.add(0, item);
            }
        }
        return items;
    }

    /** Rebuilds the rows; the empty view shows when there are none. */
    public final void refreshItems() {
        if (application == null || adapter == null) return;
        ArrayList<PageItem> rows = new ArrayList<>();
        for (AudibleOnDemandItem item : loadItems()) {
            rows.add(new PageItem(PageItemType.AUDIBLE, item));
        }
        adapter.submitList(rows);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public View.OnClickListener audibleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row's episode.
            AudibleOnDemandItem item = (AudibleOnDemandItem) v.getTag();
            if (!application.isUserPremium() && item.isPremiumOnly) {
                openPremiumUpsell();
                return;
            }
            if (item.isExpired()) return;
            if (application.isLivePlaying()) {
                application.stopLive();
            }
            if (application.isCurrentOnDemandItem(item) && application.isOnDemandLoaded()) {
                application.togglePlayback();
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Analytics.getInstance().trackEvent("queue", "play", item.getAnalyticsId(), 0);
                application.stopPlayback();
                // Play this episode from the playlist, adding it when it is not there yet.
                int index = application.onDemandPlaylist.indexOf(item);
                if (index < 0) {
                    application.onDemandPlaylist.add(item);
                    index = application.onDemandPlaylist.size() - 1;
                }
                application.playlistIndex = index;
                application.startOnDemandPlayback(application.onDemandPlaylist, index);
                // Resume 15 seconds before the saved position, unless that is near the end.
                int resume = 0;
                OnDemandInfo info = application.getOnDemandInfo(item.id);
                if (info != null && info.position > 15 * 1000) {
                    int position = info.position - 15 * 1000;
                    if (info.duration == 0 || info.position <= info.duration - 15 * 1000) {
                        resume = position;
                    }
                }
                application.playFromPosition(resume);
            }
            adapter.notifyDataSetChanged();
        }
    };

    public View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudibleOnDemandItem item = (AudibleOnDemandItem) v.getTag();
            BookmarkManager bookmarks = BookmarkManager.getInstance();
            if (bookmarks.containsBookmarkAudible(item.id)) {
                bookmarks.deleteBookmarkAudible(item.id);
            } else {
                bookmarks.addBookmarkAudible(item);
            }
            refreshItems();
        }
    };
}

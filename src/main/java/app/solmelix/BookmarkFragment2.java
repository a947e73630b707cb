package app.solmelix;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * My list page 2: the bookmarked episodes. It follows the bookmark manager, so a bookmark added or
 * removed elsewhere shows here at once; a swipe removes the bookmark.
 */
public class BookmarkFragment2 extends LastListenedFragment implements Observer {

    public BookmarkFragment2() {
        showingBookmarks = true;
    }

    @Override
    public void onResume() {
        BookmarkManager.getInstance().addObserver(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BookmarkManager.getInstance().deleteObserver(this);
    }

    @Override
    public String emptyTextKey() {
        return "my_list_bookmarks_empty";
    }

    @Override
    public ArrayList<AudibleOnDemandItem> loadItems() {
        return BookmarkManager.getInstance().getBookmarkSolmelix();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The manager may report off the UI thread.
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshItems();
                }
            });
        }
    }
}

/*
 * Restores the adapter's swipedItem when the Snackbar action is tapped, reading showingBookmarks
 * and swipedItem at tap time, so both must still hold their values from the swipe.
 */
package app.home;

import android.view.View;

import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.ListeningManager;

public final class UndoClickListener implements View.OnClickListener {

    public final AudibleAdapter adapter;

    public UndoClickListener(AudibleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        if (adapter.showingBookmarks) {
            BookmarkManager.getInstance().addBookmarkAudible(adapter.swipedItem.onDemand);
        } else {
            ListeningManager.getInstance().updateAudible(adapter.swipedItem.onDemand, 0);
        }
    }
}

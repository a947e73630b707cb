/*
 * Adds an on-demand audio item to the listen-later bookmarks when run, unless it is already
 * bookmarked. Both the check and the add go through the shared BookmarkManager instance, keyed on
 * the item's id.
 */
package app.listen.ui;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;
import com.bauermedia.key103.R;
import com.google.android.material.snackbar.Snackbar;

import logging.Logger;

public final class AddListenLaterRunnable implements Runnable {
    public final MainActivity activity;
    public final AudibleOnDemandItem item;

    public AddListenLaterRunnable(MainActivity activity, AudibleOnDemandItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        // If the id is already bookmarked, nothing is added and a long snackbar shows the
        // localized later_already_added text on the root view. Otherwise the item is added and the
        // activity's confirmation animation starts.
        if (BookmarkManager.getInstance().containsBookmarkAudible(item.id)) {
            Logger.log("DEEP Already added");
            Snackbar s = Snackbar.make(
                    activity.findViewById(R.id.root),
                    activity.app.getLocalizedString("later_already_added"),
                    Snackbar.LENGTH_LONG
            );
            s.show();
        } else {
            Logger.log("DEEP addListenLater(" + item.toString() + ")");
            BookmarkManager.getInstance().addBookmarkAudible(item);
            activity.startLaterAddedAnim();
        }
    }
}

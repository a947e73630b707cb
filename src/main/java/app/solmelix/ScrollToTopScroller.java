package app.solmelix;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller used by AppFragment.scrollToTop3().
 */
public final class ScrollToTopScroller extends LinearSmoothScroller {

    public ScrollToTopScroller(Context context) {
        super(context);
    }

    // snap the target item to the top of the list
    @Override
    public final int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}

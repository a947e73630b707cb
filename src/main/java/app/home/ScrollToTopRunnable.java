/*
 * Smooth-scrolls the search results adapter's list back to position 0 when run, and does nothing
 * if that adapter currently holds no RecyclerView.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToTopRunnable implements Runnable {
   public final SearchResultsAdapter adapter;

   public ScrollToTopRunnable(SearchResultsAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void run() {
      SearchResultsAdapter current = this.adapter;
      RecyclerView view = current.recyclerView;
      if (view != null) {
         view.getLayoutManager().smoothScrollToPosition(current.recyclerView, null, 0);
      }

   }
}

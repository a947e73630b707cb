/*
 * Scheduled after the initial jump, it smoothly scrolls a highlighted list back to its first item.
 */
package app.home;

public final class ScrollToStartRunnable implements Runnable {

    public final PageItemAdapter.HighlightedListViewHolder holder;

    public ScrollToStartRunnable(PageItemAdapter.HighlightedListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.list.smoothScrollToPosition(0);
    }
}

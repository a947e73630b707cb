/*
 * Replays PageItemAdapter.scrollOffset onto a rebound highlighted list, zeroing the field first
 * because the scroll adds the distance back.
 */
package app.home;

public final class RestoreScrollRunnable implements Runnable {

    public final PageItemAdapter.HighlightedListViewHolder holder;

    public RestoreScrollRunnable(PageItemAdapter.HighlightedListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        int scrollOffset = PageItemAdapter.scrollOffset;
        PageItemAdapter.scrollOffset = 0;
        holder.list.scrollBy(scrollOffset, 0);
    }
}

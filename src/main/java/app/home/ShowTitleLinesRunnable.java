/*
 * Meant to run after the show title has been laid out: a title of exactly two lines limits the
 * description to two lines, and any other line count allows three.
 */
package app.home;

public final class ShowTitleLinesRunnable implements Runnable {
    public final PageItemAdapter.HighlightedShowViewHolder holder;

    public ShowTitleLinesRunnable(PageItemAdapter.HighlightedShowViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (this.holder.title.getLineCount() == 2) {
            this.holder.description.setMaxLines(2);
        } else {
            this.holder.description.setMaxLines(3);
        }
    }
}

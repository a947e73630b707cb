package app.home;

public final class MaxLinesRunnable implements Runnable {

    public final FeaturedEvent.EventViewHolder holder;

    public MaxLinesRunnable(final FeaturedEvent.EventViewHolder holder) {
        this.holder = holder;
    }

    // allows one line less for the description when the title takes two lines
    @Override
    public final void run() {
        // The title must be laid out before this runs. Exactly two title lines gives two
        // description lines, and any other count gives three.
        if (holder.titleText.getLineCount() == 2) {
            holder.descriptionText.setMaxLines(2);
        } else {
            holder.descriptionText.setMaxLines(3);
        }
    }

}

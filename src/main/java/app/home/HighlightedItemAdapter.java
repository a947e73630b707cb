/*
 * Feeds a horizontal RecyclerView of highlighted show and podcast cards, with one PageItem per
 * row. getItemViewType turns each item's PageItemType into an int. onCreateViewHolder uses that
 * int to inflate a layout and wrap it in the matching holder, and onBindViewHolder fills the
 * holder from item.show. Every card's button shares one clickListener, which the owner assigns
 * after construction. Each button carries its PageItem as the view tag, so that one listener can
 * tell which card was tapped.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageOptions;
import ui.ViewInflater;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.CastTasks;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

/**
 * The items list is stored by reference, so the adapter reads whatever the caller's list holds at
 * the time RecyclerView asks for a count or a row.
 */
public final class HighlightedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The application singleton must be a ListenMainApplication, or this cast throws during
     * construction.
     */
    public ListenMainApplication app;
    public ArrayList<PageItem> items = null;
    /**
     * Assigned by the owner before the adapter is attached, as PageItemAdapter does. If it is
     * still null at bind time, taps on a card do nothing.
     */
    public View.OnClickListener clickListener;

    public HighlightedItemAdapter(ArrayList<PageItem> items) {
        int placeholderInt = ListenMainApplication.placeholderInt;
        this.app = (ListenMainApplication) MainApplication.instance;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        PageItem item = items.get(position);

        // The enum's int value is the view type, so onCreateViewHolder must compare against the
        // same getValue results. Two types with equal values would get the same holder.
        return item.type.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        PageItem item = items.get(pos);

        // Show and podcast highlighted rows bind the same fields the same way and differ only in
        // holder class. Other types, such as the divider, get nothing bound.
        if (item.type == PageItemType.SHOW_HIGHLIGHTED) {
            ShowHighlightedViewHolder h = (ShowHighlightedViewHolder) viewHolder;

            String image = item.show.getHighlightedImageUrl();
            // The same URL fills both the foreground and the back image, and no request is made
            // when the URL is null.
            if (image != null) {
                CastTasks.with(app).
                        load(image).
                        apply(ImageOptions.defaults()).
                        into(h.image);

                CastTasks.with(app).
                        load(image).
                        apply(ImageOptions.defaults()).
                        into(h.backImage);
            }
            h.title.setText(item.show.getHighlightedTitle());
            h.button.setOnClickListener(clickListener);
            // The tag lets the shared listener read the tapped PageItem back from the clicked
            // view.
            h.button.setTag(item);
            h.backImage.setTransitionName(item.show.getTitle());
            // Any #SHOW# token in the localized text is replaced with the show title, giving
            // screen readers a per-show label.
            String accessiblity = app.getLocalizedStrings("access_shows_show_button","access_suffix_button").replace("#SHOW#", item.show.getTitle());
            h.button.setContentDescription(accessiblity);
        }
        else if (item.type == PageItemType.PODCAST_HIGHLIGHTED) {
            PodcastHighlightedViewHolder h = (PodcastHighlightedViewHolder) viewHolder;

            String image = item.show.getHighlightedImageUrl();
            if (image != null) {
                CastTasks.with(app).
                        load(image).
                        apply(ImageOptions.defaults()).
                        into(h.image);

                CastTasks.with(app).
                        load(image).
                        apply(ImageOptions.defaults()).
                        into(h.backImage);
            }
            h.title.setText(item.show.getHighlightedTitle());
            h.button.setOnClickListener(clickListener);
            h.button.setTag(item);
            h.backImage.setTransitionName(item.show.getTitle());
            String accessiblity = app.getLocalizedStrings("access_shows_show_button","access_suffix_button").replace("#SHOW#", item.show.getTitle());
            h.button.setContentDescription(accessiblity);
        }
    }

    /**
     * Builds one of three holders from the view type; the divider gets its own layout and a holder
     * with no view fields.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PageItemType.SHOW_HIGHLIGHTED.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_show_highlighted_small, parent, false);
            return new ShowHighlightedViewHolder(v);
        }
        else if (viewType == PageItemType.PODCAST_HIGHLIGHTED.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_podcast_small, parent, false);
            return new PodcastHighlightedViewHolder(v);
        }
        else if (viewType == PageItemType.SHOW_HIGHLIGHTED_DIVIDER.getValue()) {
            View v = ViewInflater.inflate(parent, R.layout.row_show_highlighted_divider, parent, false);
            return new DividerViewHolder(v);
        }
        return null;
    }

    /**
     * Highlighted show row
     */
    public static final class ShowHighlightedViewHolder extends RecyclerView.ViewHolder {

        public ImageView backImage, image;
        public TextView title;
        public FrameLayout button;

        public ShowHighlightedViewHolder(View v) {
            super(v);

            // The root of row_show_highlighted_small must be a LinearLayout, or this cast throws.
            LinearLayout layout = (LinearLayout) v;
            // The views are looked up once here so that each bind only sets their contents.
            this.backImage = (ImageView) v.findViewById(R.id.imgShowBack);
            this.image = (ImageView) v.findViewById(R.id.imgShow);
            this.title = (TextView) v.findViewById(R.id.txtTitle);
            this.button = (FrameLayout) v.findViewById(R.id.lytButton);
        }
    }

    /**
     * Highlighted podcast row
     */
    public static final class PodcastHighlightedViewHolder extends RecyclerView.ViewHolder {

        public ImageView backImage, image;
        public TextView title;
        public FrameLayout button;

        public PodcastHighlightedViewHolder(View v) {
            super(v);

            // The root of row_podcast_small must be a CardView, or this cast throws.
            CardView card = (CardView) v;
            this.backImage = (ImageView) v.findViewById(R.id.imgShowBack);
            this.image = (ImageView) v.findViewById(R.id.imgShow);
            this.title = (TextView) v.findViewById(R.id.txtTitle);
            this.button = (FrameLayout) v.findViewById(R.id.lytButton);
        }
    }

    /**
     * Divider row
     */
    public static final class DividerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps only the inflated view, since the divider row has nothing to bind.
         */
        public DividerViewHolder(View v) {
            super(v);
        }
    }
}

/*
 * Maps each PageItem in the shared list to one of three row layouts and binds it: large title,
 * title or station card. The item type's int value is the view type, matched back in
 * onCreateViewHolder by comparing it with each PageItemType value. Station cards receive both
 * listeners through StationViewHolder.bind.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.key103.R;

import ui.ViewInflater;

import java.util.ArrayList;

/**
 * The stations tab: a large page title, section titles and station cards, over the page manager's
 * list. A card tap goes to itemClickListener and its "more" button to brandClickListener, both
 * with the StationListItem as the view tag.
 */
public final class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so a change to the list needs a notify call before the next layout pass.
     */
    public ArrayList<PageItem> items;
    public View.OnClickListener itemClickListener;
    public View.OnClickListener brandClickListener;

    public StationsAdapter(ArrayList<PageItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageItem item = items.get(position);
        // The two title types share TitleViewHolder; only the inflated layout differs.
        switch (item.type) {
            case TITLE_LARGE:
            case TITLE:
                ((TitleViewHolder) holder).titleText.setText(item.title);
                break;
            case STATION:
                ((StationViewHolder) holder).bind(item, itemClickListener, brandClickListener);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TITLE_LARGE, TITLE and STATION get a holder; any other type in the list reaches the
        // final return null.
        if (viewType == PageItemType.TITLE_LARGE.getValue()) {
            return new TitleViewHolder(ViewInflater.inflate(parent, R.layout.row_title_large, parent, false));
        } else if (viewType == PageItemType.TITLE.getValue()) {
            return new TitleViewHolder(ViewInflater.inflate(parent, R.layout.row_title, parent, false));
        } else if (viewType == PageItemType.STATION.getValue()) {
            return new StationViewHolder(ViewInflater.inflate(parent, R.layout.row_station, parent, false));
        }
        return null;
    }
}

/*
 * Lists season numbers as rows and colors the row equal to selectedSeason black and the others
 * light grey. Each row's text is tagged with its Integer season, so the shared click listener can
 * read which season was tapped.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.key103.R;
import ui.ViewInflater;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public final class SeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ListenMainApplication app;
    public View.OnClickListener clickListener;

    /**
     * The caller's list is held directly, not copied, so changes to it appear only after the
     * adapter is notified.
     */
    public ArrayList<Integer> seasons;
    /**
     * Starts at 0. Row colors reflect a new value only when the rows are bound again.
     */
    public int selectedSeason = 0;

    public SeasonAdapter(ArrayList<Integer> seasons, View.OnClickListener clickListener) {
        this.seasons = seasons;
        this.clickListener = clickListener;
        this.app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public final int getItemCount() {
        return this.seasons.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Integer season = this.seasons.get(position);

        // An entry of -1 skips binding and clears the row's text, listener and tag instead.
        if (season != -1) {
            SeasonHolder seasonHolder = (SeasonHolder) holder;
            seasonHolder.bind(this.app, season, selectedSeason, clickListener);
        } else {
            SeasonHolder seasonHolder = (SeasonHolder) holder;
            seasonHolder.seasonText.setText("");
            seasonHolder.seasonText.setOnClickListener(null);
            seasonHolder.seasonText.setTag(null);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position uses the same layout and SeasonHolder, so the view type is ignored.
        View view = ViewInflater.inflate(parent, R.layout.row_solmelix_season, parent, false);
        return new SeasonHolder(view);
    }

    public static final class SeasonHolder extends RecyclerView.ViewHolder {

        public TextView seasonText;

        public SeasonHolder(View itemView) {
            super(itemView);
            RelativeLayout itemLayout = (RelativeLayout) itemView;
            // The season label is the txtTitle view; the listener and tag are set on this text
            // view, not on the whole row.
            this.seasonText = itemView.findViewById(R.id.txtTitle);
        }

        void bind(ListenMainApplication app, Integer season, int selectedSeason, View.OnClickListener clickListener) {
            // The label is the localized "series" string, a space, and the number, such as the
            // series string followed by " 3" for season 3.
            this.seasonText.setText(app.getLocalizedString("series") + " " + season);

            // Comparing an Integer with an int unboxes it, so seasons match by numeric value and
            // not by object identity.
            if (season == selectedSeason) {
                this.seasonText.setTextColor(app.getResources().getColor(R.color.black));
            } else {
                this.seasonText.setTextColor(app.getResources().getColor(R.color.grey_ccc));
            }

            this.seasonText.setOnClickListener(clickListener);
            this.seasonText.setTag(season);
        }
    }
}

/*
 * Shows a list of StationItems as rows with a logo, a station name and a region. Each row's action
 * button is tagged with its StationItem, so the shared clickListener can tell which station was
 * chosen.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import ui.ViewInflater;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public final class StationSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ListenMainApplication app;

    /**
     * The caller's list is held directly, not copied, and getItemCount reads its current size.
     */
    public ArrayList<StationItem> stations;
    /**
     * A public field not set by the constructor. Rows bound before it is set get a null listener,
     * and rows are not rebound automatically when it changes.
     */
    public View.OnClickListener clickListener;

    public StationSettingsAdapter(ArrayList<StationItem> items) {
        this.stations = items;
        this.app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public final int getItemCount() {
        return this.stations.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StationRowHolder stationHolder = (StationRowHolder) holder;
        StationItem stationItem = this.stations.get(position);

        // The logo request gets the item's logo URL and the row's image view, with no transform or
        // options, unlike the search adapter.
        v0_2.B(this.app)
                .s(stationItem.getLogoUrl())
                .A(stationHolder.logoImage);

        // The station name comes from the root attribute "name" and the region line from
        // getName().
        stationHolder.nameText.setText(stationItem.getRootAttribute("name"));
        stationHolder.regionText.setText(stationItem.getName());
        stationHolder.actionButton.setOnClickListener(clickListener);
        stationHolder.actionButton.setTag(stationItem);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.row_settings_region_station, parent, false);
        return new StationRowHolder(view);
    }

    public static final class StationRowHolder extends RecyclerView.ViewHolder {

        public ImageView logoImage;
        public TextView nameText;
        public TextView regionText;
        public FrameLayout actionButton;

        public StationRowHolder(View itemView) {
            super(itemView);
            // The root view of row_settings_region_station must be a RelativeLayout, because the
            // constructor casts itemView to one.
            RelativeLayout layout = (RelativeLayout) itemView;
            this.logoImage = itemView.findViewById(R.id.imgStation);
            this.nameText = itemView.findViewById(R.id.txtStation);
            this.regionText = itemView.findViewById(R.id.txtRegion);
            this.actionButton = itemView.findViewById(R.id.lytButton);
        }
    }
}

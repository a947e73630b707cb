/*
 * Lists regions as colored cards, one per map in the supplied list. Each map supplies a display
 * name under "name" and an identifier under "id". The id becomes the button's tag, so the shared
 * clickListener receives the region id when a card is tapped.
 */
package app.home;

import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ui.ViewInflater;
import com.bauermedia.key103.R;

import java.util.ArrayList;
import java.util.Map;

public final class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public View.OnClickListener clickListener;
   /**
    * Applied to every card on each bind; left unset it is 0, a fully transparent color, so set it
    * before the list is bound.
    */
   public int cardColor;
   public ArrayList<Map<String, String>> regions;

   public RegionAdapter(ArrayList<Map<String, String>> regions) {
      this.regions = regions;
   }

   @Override
   public final int getItemCount() {
      return this.regions.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      RegionAdapter.RegionViewHolder regionHolder = (RegionAdapter.RegionViewHolder)holder;
      Map region = (Map)this.regions.get(position);
      regionHolder.cardView.setCardBackgroundColor(this.cardColor);
      regionHolder.nameView.setText((CharSequence)region.get("name"));
      regionHolder.buttonLayout.setOnClickListener(this.clickListener);
      // A map without an "id" key leaves the tag null.
      regionHolder.buttonLayout.setTag(region.get("id"));
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new RegionAdapter.RegionViewHolder(ViewInflater.inflate(parent, R.layout.row_region_station, parent, false));
   }

   public static final class RegionViewHolder extends RecyclerView.ViewHolder {
      public CardView cardView;
      public FrameLayout buttonLayout;
      public TextView nameView;

      public RegionViewHolder(View itemView) {
         super(itemView);
         // The row layout's root must be a CardView, or this cast fails.
         this.cardView = (CardView)itemView;
         this.nameView = (TextView)itemView.findViewById(R.id.txtRegion);
         this.buttonLayout = (FrameLayout)itemView.findViewById(R.id.lytButton);
      }
   }
}

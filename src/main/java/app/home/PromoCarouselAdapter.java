/*
 * Feeds a promo carousel that repeats a fixed list of page items by mapping each adapter position
 * onto the list with a modulo. Promo rows show the block's highlighted image and a premium icon
 * when the block is premium only. Each promo row also has an accessible button whose tag is the
 * block, read by the shared clickListener. Highlighted-divider rows are inflated and left unbound.
 */
package app.home;

import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ui.ViewInflater;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public final class PromoCarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public ListenMainApplication app;
   public View.OnClickListener clickListener;
   /**
    * The caller's list itself is held, so changes to it need a notify call before the carousel
    * reflects them.
    */
   public ArrayList<PageItem> items;

   public PromoCarouselAdapter(ArrayList<PageItem> items) {
      this.app = (ListenMainApplication)MainApplication.instance;
      this.items = items;
   }

   // The count is multiplied so the carousel appears to wrap around.
   @Override
   public final int getItemCount() {
      // An empty list gives 0, so the modulo in the other methods is never reached with a size of
      // 0. Example: 4 items give 4000 positions.
      return this.items.size() * 1000;
   }

   @Override
   public final int getItemViewType(int position) {
      ArrayList list = this.items;
      // Example: with 3 items, position 1000 maps to 1000 % 3 = 1, the second item.
      return ((PageItem)list.get(position % list.size())).type.getValue();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ArrayList list = this.items;
      PageItem item = (PageItem)list.get(position % list.size());
      // Other types, such as the highlighted divider, get no binding.
      if (item.type == PageItemType.PROMO_TOP) {
         PromoCarouselAdapter.PromoViewHolder promoHolder = (PromoCarouselAdapter.PromoViewHolder)holder;
         String imageUrl = item.block.getHighlightedImageUrl();
         // With no highlighted image URL, the image view is cleared on this bind.
         if (imageUrl != null) {
            v0_2.B(this.app).s(imageUrl).H(v7.c_2.b()).A(promoHolder.imageView);
         } else {
            v0_2.B(this.app).s(null).A(promoHolder.imageView);
         }

         // 0 is View.VISIBLE and 8 is View.GONE.
         byte visibility;
         if (item.block.isPremiumOnly) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         promoHolder.premiumIconView.setVisibility(visibility);
         promoHolder.buttonLayout.setOnClickListener(this.clickListener);
         // The tag carries the block so the listener knows which promo was tapped.
         promoHolder.buttonLayout.setTag(item.block);
         // The spoken label is built from the two localized string keys, with #TITLE# swapped for
         // the block title; String.replace throws if that title is null.
         String description = this.app.getLocalizedStrings("access_home_promo_button", "access_suffix_button").replace("#TITLE#", item.block.title);
         promoHolder.buttonLayout.setContentDescription(description);
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Only promo and highlighted-divider types get holders; any other type yields null.
      if (viewType == PageItemType.PROMO_TOP.getValue()) {
         return new PromoCarouselAdapter.PromoViewHolder(ViewInflater.inflate(parent, R.layout.row_promo_top, parent, false));
      } else if (viewType == PageItemType.SHOW_HIGHLIGHTED_DIVIDER.getValue()) {
         return new PromoCarouselAdapter.HighlightedDividerViewHolder(ViewInflater.inflate(parent, R.layout.row_show_highlighted_divider, parent, false));
      } else {
         return null;
      }
   }

   public static final class HighlightedDividerViewHolder extends RecyclerView.ViewHolder {
      public HighlightedDividerViewHolder(View itemView) {
         super(itemView);
      }
   }

   public static final class PromoViewHolder extends RecyclerView.ViewHolder {
      public FrameLayout buttonLayout;
      public ImageView imageView;
      public ImageView premiumIconView;

      public PromoViewHolder(View itemView) {
         super(itemView);
         this.imageView = (ImageView)itemView.findViewById(R.id.imgPromo);
         this.premiumIconView = (ImageView)itemView.findViewById(R.id.imgPremium);
         this.buttonLayout = (FrameLayout)itemView.findViewById(R.id.lytButton);
      }
   }
}

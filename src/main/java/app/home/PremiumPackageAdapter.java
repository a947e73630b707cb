/*
 * Shows a premium purchase page as a diff-driven list of title rows, package buttons, benefit rows
 * and dividers. Each PageItem's type value is both its view type and the key onCreateViewHolder
 * uses to pick a layout and holder, so onBindViewHolder can cast the holder by the same type.
 * Package rows are shaped by the product's ISO 8601 billing period and by how many premium
 * packages RevenueCatManager reports. A tapped package button hands clickListener a view whose tag
 * is that row's premium package.
 */
package app.home;

import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listen.support.PageItemDiffCallback;
import ui.ViewInflater;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.RevenueCatManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.revenuecat.purchases.models.StoreProduct;
import com.renvolia.framework.controller.MainApplication;

public final class PremiumPackageAdapter extends androidx.recyclerview.widget.ListAdapter<PageItem, RecyclerView.ViewHolder> {
   /**
    * Application instance, passed into the icon chain for benefit rows.
    */
   public ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
   /**
    * Shared by every package button and picked up only during bind, so set it before rows are
    * bound. The clicked view's tag holds that row's premium package.
    */
   public View.OnClickListener clickListener;

   public PremiumPackageAdapter() {
      // PageItemDiffCallback decides which rows changed when a new list is submitted.
      super(new PageItemDiffCallback());
   }

   @Override
   public final int getItemViewType(int position) {
      // The enum's integer value doubles as the RecyclerView view type and is matched again in
      // onCreateViewHolder.
      return getItem(position).type.getValue();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PageItem item = getItem(position);
      // Dividers and any other type fall to the default branch and stay as inflated.
      switch (item.type) {
         case TITLE:
            ((PackageTitleViewHolder) holder).titleView.setText(item.title);
            break;
         case PACKAGE_PREMIUM:
         // Plain and selected packages share one holder class and one binding; only the inflated
         // layout differs.
         case PACKAGE_PREMIUM_SELECTED: {
            PackageViewHolder packageHolder = (PackageViewHolder) holder;
            ListenMainApplication application = (ListenMainApplication) MainApplication.instance;
            StoreProduct product = item.premiumPackage.getProduct();
            // With a count of 1 or less, the tag and saving views are hidden in the monthly,
            // yearly and other-period branches.
            int countPremiumPackages = RevenueCatManager.getInstance().countPremiumPackages();
            // Weekly plans show neither the tag nor the per-month price.
            boolean isWeekly = "P1W".equals(product.getPeriod().getIso8601());
            // The literals 8 and 0 used below are View.GONE and View.VISIBLE.
            int hidden = 8;
            if (isWeekly) {
               packageHolder.tagView.setVisibility(View.GONE);
               packageHolder.pricePerMonthView.setVisibility(View.GONE);
            } else {
               boolean isMonthly = "P1M".equals(product.getPeriod().getIso8601());
               int shown = 0;
               if (isMonthly) {
                  packageHolder.tagView.setText(application.getLocalizedString("premium_multi_popular"));
                  // Example: a count of 3 gives 0 (VISIBLE) with the popular tag; a count of 1
                  // gives 8 (GONE).
                  packageHolder.tagView.setVisibility(countPremiumPackages <= 1 ? 8 : shown);
                  packageHolder.pricePerMonthView.setVisibility(View.GONE);
                  packageHolder.savingView.setVisibility(View.GONE);
               } else if ("P1Y".equals(product.getPeriod().getIso8601())) {
                  // Example: a yearly product with a count of 2 shows the best-value tag, the
                  // per-month price and the saving; with a count of 1 only the per-month price
                  // stays visible.
                  packageHolder.tagView.setText(application.getLocalizedString("premium_multi_best_value"));
                  packageHolder.tagView.setVisibility(countPremiumPackages > 1 ? 0 : 8);
                  packageHolder.pricePerMonthView.setVisibility(View.VISIBLE);
                  packageHolder.savingView.setVisibility(countPremiumPackages > 1 ? 0 : hidden);
               } else {
                  // Any other period ends with the per-month price visible and no tag; the saving
                  // follows the same count rule as yearly.
                  packageHolder.tagView.setVisibility(View.GONE);
                  packageHolder.pricePerMonthView.setVisibility(View.GONE);
                  packageHolder.pricePerMonthView.setVisibility(View.VISIBLE);
                  packageHolder.savingView.setVisibility(countPremiumPackages > 1 ? 0 : hidden);
               }
            }
            // All four texts are set on every package row, whatever visibility was chosen above.
            packageHolder.pricePerMonthView.setText(RevenueCatManager.getInstance().getPricePerMonth(product));
            packageHolder.priceView.setText(RevenueCatManager.getInstance().getPriceTotal(product));
            packageHolder.durationView.setText(RevenueCatManager.getInstance()
                  .getPeriodText(item.premiumPackage.getProduct().getPeriod().getIso8601()));
            packageHolder.savingView.setText(RevenueCatManager.getInstance().getPriceSaving(product));
            // The tag carries the package object so clickListener can tell which package was
            // tapped.
            packageHolder.buttonLayout.setTag(item.premiumPackage);
            packageHolder.buttonLayout.setOnClickListener(this.clickListener);
            break;
         }
         case BENEFIT_PREMIUM_TOP:
         case BENEFIT_PREMIUM_BOTTOM:
         case BENEFIT_PREMIUM_MIDDLE: {
            BenefitViewHolder benefitHolder = (BenefitViewHolder) holder;
            benefitHolder.titleView.setText(item.premiumBenefit.title);
            benefitHolder.descriptionView.setText(item.premiumBenefit.description);
            v0_2.B(this.app).s(item.premiumBenefit.iconUrl).H(v7.c_2.b()).A(benefitHolder.iconView);
            break;
         }
         default:
            break;
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Each branch pairs a PageItemType value with its layout; a type without a branch yields
      // null, so items must use only these seven types.
      if (viewType == PageItemType.TITLE.getValue()) {
         return new PackageTitleViewHolder(ViewInflater.inflate(parent, R.layout.row_package_title, parent, false));
      } else if (viewType == PageItemType.PACKAGE_PREMIUM.getValue()) {
         return new PackageViewHolder(ViewInflater.inflate(parent, R.layout.row_package, parent, false));
      } else if (viewType == PageItemType.PACKAGE_PREMIUM_SELECTED.getValue()) {
         return new PackageViewHolder(ViewInflater.inflate(parent, R.layout.row_package_selected, parent, false));
      } else if (viewType == PageItemType.BENEFIT_PREMIUM_TOP.getValue()) {
         return new BenefitViewHolder(ViewInflater.inflate(parent, R.layout.row_benefit_top, parent, false));
      } else if (viewType == PageItemType.BENEFIT_PREMIUM_MIDDLE.getValue()) {
         return new BenefitViewHolder(ViewInflater.inflate(parent, R.layout.row_benefit_middle, parent, false));
      } else if (viewType == PageItemType.BENEFIT_PREMIUM_BOTTOM.getValue()) {
         return new BenefitViewHolder(ViewInflater.inflate(parent, R.layout.row_benefit_bottom, parent, false));
      } else if (viewType == PageItemType.DIVIDER.getValue()) {
         return new DividerViewHolder(ViewInflater.inflate(parent, R.layout.row_padding_16dp, parent, false));
      } else {
         return null;
      }
   }

   /**
    * The four attach and detach hooks do nothing: package, benefit and title rows hold no timers
    * or handlers to start or stop.
    */
   @Override
   public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
   }

   @Override
   public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
   }

   @Override
   public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
   }

   @Override
   public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
   }

   /**
    * Used for top, middle and bottom benefit rows alike; the layouts differ but the view ids do
    * not.
    */
   public final class BenefitViewHolder extends RecyclerView.ViewHolder {
      public TextView descriptionView;
      public ImageView iconView;
      public TextView titleView;

      public BenefitViewHolder(View itemView) {
         super(itemView);
         this.titleView = (TextView)itemView.findViewById(R.id.txtBenefitTitle);
         this.descriptionView = (TextView)itemView.findViewById(R.id.txtBenefitDescription);
         this.iconView = (ImageView)itemView.findViewById(R.id.imgBenefit);
      }
   }

   public static final class DividerViewHolder extends RecyclerView.ViewHolder {
      public DividerViewHolder(View itemView) {
         super(itemView);
      }
   }

   /**
    * Views are looked up by id once per inflated row and reused on every later bind.
    */
   public final class PackageViewHolder extends RecyclerView.ViewHolder {
      public RelativeLayout buttonLayout;
      public TextView durationView;
      public TextView pricePerMonthView;
      public TextView priceView;
      public TextView savingView;
      public TextView tagView;

      public PackageViewHolder(View itemView) {
         super(itemView);
         this.buttonLayout = (RelativeLayout)itemView.findViewById(R.id.lytButton);
         this.tagView = (TextView)itemView.findViewById(R.id.txtPackageTag);
         this.durationView = (TextView)itemView.findViewById(R.id.txtPackageDuration);
         this.pricePerMonthView = (TextView)itemView.findViewById(R.id.txtPackagePricePerMonth);
         this.savingView = (TextView)itemView.findViewById(R.id.txtPackageSaving);
         this.priceView = (TextView)itemView.findViewById(R.id.txtPackagePrice);
         this.buttonLayout = (RelativeLayout)itemView.findViewById(R.id.lytButton);
      }
   }

   /**
    * Title row; its text comes from the item's title on each bind.
    */
   public static final class PackageTitleViewHolder extends RecyclerView.ViewHolder {
      public TextView titleView;

      public PackageTitleViewHolder(View itemView) {
         super(itemView);
         this.titleView = (TextView)itemView.findViewById(R.id.txtTitle);
      }
   }
}

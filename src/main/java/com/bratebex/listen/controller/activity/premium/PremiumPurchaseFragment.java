/*
 * Lists the premium packages held by RevenueCatManager as buttons, each labelled with the total
 * price and, in brackets, the price per month. A tapped package is stored as the manager's current
 * package, and then the host PremiumActivity is asked to start the purchase. With no packages, a
 * notice is shown instead. The restore button hands off to the manager.
 */
package com.bratebex.listen.controller.activity.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.model.RevenueCatManager;
import com.revenuecat.purchases.Package;

import java.util.List;

/**
 * The premium flow's second page: one button per package of the current offering (price in total
 * and per month), and a restore button. A chosen package is bought through PremiumActivity.
 */
public class PremiumPurchaseFragment extends Fragment {

    public ListenMainApplication app = ListenMainApplication.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_purchase, container, false);
        final RevenueCatManager manager = RevenueCatManager.getInstance();

        ((TextView) view.findViewById(R.id.txtPremiumPackagesTitle)).setText(app.getLocalizedString("premium_packages_title"));

        LinearLayout packages = view.findViewById(R.id.lytPremiumPackages);
        // Read once when the view is built; this is the only place buttons are added.
        List<Package> available = manager.getPremiumPackages();
        for (final Package pkg : available) {
            Button button = new Button(getContext());
            // Both prices come from the manager for the package's product.
            button.setText(manager.getPriceTotal(pkg.getProduct()) + " (" + manager.getPricePerMonth(pkg.getProduct()) + ")");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The package is stored on the shared manager first, and the activity's
                    // startPurchase is called after it, in that order.
                    manager.setCurrentPackage(pkg);
                    ((PremiumActivity) getActivity()).startPurchase();
                }
            });
            packages.addView(button);
        }
        // An empty offering adds no buttons, so the no-packages text is made visible instead.
        if (available.isEmpty()) {
            TextView none = view.findViewById(R.id.txtPremiumNoPackages);
            none.setText(app.getLocalizedString("premium_no_packages"));
            none.setVisibility(View.VISIBLE);
        }

        Button restore = view.findViewById(R.id.btnPremiumRestore);
        restore.setText(app.getLocalizedString("premium_restore_button"));
        // Restore goes straight to the manager and does not touch the page or the pager.
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.restorePurchases();
            }
        });
        return view;
    }
}

/*
 * Builds a bottom sheet for the item that MigrationPromoManager returns: an icon, a title, a
 * description, a coloured promo button and a cancel button. All views are filled once, in
 * onCreateView; if the manager has no item, the inflated layout is returned without any of them
 * filled in. The promo button reads the item again when tapped, opens its promoUrl in a
 * BrowserFragment on the MainActivity, and then dismisses the sheet. The cancel button only
 * dismisses. Every call to dismiss() logs an analytics event before the sheet closes.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import image.ImageOptions;
import app.listen.support.Analytics;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.migration.MigrationPromoItem;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvolia.framework.controller.MainApplication;

public class MigrationPromoSheet extends BottomSheetDialogFragment {

    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_migration_promo, container, false);

        ListenMainApplication application = (ListenMainApplication) MainApplication.instance;

        MigrationPromoItem item = MigrationPromoManager.getInstance().getItem();
        if (item != null) {

            // The icon comes from iconImageUrl first and from imageUrl second. Only values that
            // start with "http" count, so "https" URLs pass too. For example, if iconImageUrl is
            // null and imageUrl starts with "https", the second branch runs.
            if (item.iconImageUrl != null && item.iconImageUrl.startsWith("http")) {
                final ImageView imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
                // If the call chain throws, the icon's bitmap is set to null.
                try {
                    v0_2.C(getActivity())
                            .s(item.iconImageUrl)
                            .H(ImageOptions.defaultOptions())
                            .A(imgIcon);
                } catch (Exception e) {
                    imgIcon.setImageBitmap(null);
                }
            } else if (item.imageUrl != null && item.imageUrl.startsWith("http")) {
                final ImageView imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
                try {
                    v0_2.C(getActivity())
                            .s(item.imageUrl)
                            .H(ImageOptions.defaultOptions())
                            .A(imgIcon);
                } catch (Exception e) {
                    imgIcon.setImageBitmap(null);
                }
            } else {
                // With no usable URL, the whole icon background is removed from the layout, not
                // just the image.
                rootView.findViewById(R.id.lytIconBackground).setVisibility(View.GONE);
            }
            ((TextView) rootView.findViewById(R.id.txtTitle)).setText(item.title);
            ((TextView) rootView.findViewById(R.id.txtDescription)).setText(item.description);

            CardView btnPromo = (CardView) rootView.findViewById(R.id.btnPromo);
            // The card takes the app's primary colour and its title text is forced to white.
            btnPromo.setCardBackgroundColor(application.getPrimaryColor());
            ((TextView) btnPromo.findViewById(R.id.txtButtonTitle)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) btnPromo.findViewById(R.id.txtButtonTitle)).setText(item.promoButtonText);
            // The click listener is attached to lytButton inside the card, not to the CardView
            // itself.
            btnPromo.findViewById(R.id.lytButton).setOnClickListener(promoClickListener);

            TextView btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
            btnCancel.setText(item.cancelButtonText);
            btnCancel.setOnClickListener(cancelClickListener);
            // Cancel is made visible only on this path, so it shows only when an item exists.
            btnCancel.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public final void dismiss() {
        // The event is sent before super.dismiss(). Both buttons close through this method, so a
        // promo tap also logs "promo_dismissed".
        Analytics.getInstance().sendEvent("migration", "promo_dismissed", "", 0L);

        super.dismiss();
    }

    public View.OnClickListener promoClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The item is looked up again at tap time. If it is now null, no browser opens, but
            // the sheet is still dismissed below.
            MigrationPromoItem item = MigrationPromoManager.getInstance().getItem();
            if (item != null) {
                // getActivity() must be a MainActivity for the browser to open.
                BrowserFragment bf = BrowserFragment.newInstance();
                // url and title are set on the new BrowserFragment before it is added with a fade.
                bf.url = item.promoUrl;
                bf.title = item.title;
                ((MainActivity) getActivity()).addFragmentOnTopWithFade(bf, true);
            }

            MigrationPromoSheet.this.dismiss();
        }
    };

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            MigrationPromoSheet.this.dismiss();
        }
    };
}

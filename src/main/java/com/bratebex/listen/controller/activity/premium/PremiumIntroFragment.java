/*
 * Builds the introduction page from the app's premium info feed: an optional header image, a title
 * and one text row per benefit. Its continue button moves the host activity's pager, found by the
 * id pgrPremium, to index 1, so the fragment depends on that pager being in the activity's layout.
 */
package com.bratebex.listen.controller.activity.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PremiumBenefitItem;
import com.bratebex.listen.model.PremiumInfoFeed;
import com.google.android.gms.internal.cast.v0_2;

import image.ImageOptions;

/**
 * The premium flow's first page: the header, the benefits from the premium info feed and a button
 * that moves on to the packages.
 */
public class PremiumIntroFragment extends Fragment {

    public ListenMainApplication app = ListenMainApplication.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_intro, container, false);
        PremiumInfoFeed feed = app.premiumInfoFeed;

        String headerUrl = feed.getPremiumBenefitHeaderImageUrl();
        // The header image is only requested when the feed gives an address.
        if (headerUrl != null) {
            v0_2.C(getContext()).load(headerUrl).apply(ImageOptions.defaults())
                    .into((ImageView) view.findViewById(R.id.imgPremiumHeader));
        }
        ((TextView) view.findViewById(R.id.txtPremiumTitle)).setText(feed.getPremiumBenefitHeaderTitle());

        LinearLayout benefits = view.findViewById(R.id.lytPremiumBenefits);
        // Rows are added in the feed's order, one per benefit.
        for (PremiumBenefitItem benefit : feed.getPremiumBenefits()) {
            TextView row = new TextView(getContext());
            // The top padding of 16 is in pixels and spaces each row from the one above.
            row.setPadding(0, 16, 0, 0);
            // A benefit without a description shows its title alone; otherwise the description
            // follows on a new line.
            row.setText(benefit.getDescription() == null ? benefit.getTitle()
                    : benefit.getTitle() + "\n" + benefit.getDescription());
            benefits.addView(row);
        }

        TextView button = view.findViewById(R.id.btnPremiumContinue);
        button.setText(app.getLocalizedString("premium_continue_button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager2 pager = getActivity().findViewById(R.id.pgrPremium);
                // Index 1 is the packages page that follows this one.
                pager.setCurrentItem(1);
            }
        });
        return view;
    }
}

/*
 * Inflates the confirmation page and fills its title, description and button from the app's
 * premium info feed. The button ends the whole premium flow by asking the hosting PremiumActivity
 * to finish with its transition.
 */
package com.bratebex.listen.controller.activity.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.model.PremiumInfoFeed;

/**
 * The premium flow's last page: the confirmation texts of the premium info feed and a button that
 * closes the flow.
 */
public class PremiumCompleteFragment extends Fragment {

    /**
     * Taken from the application singleton when the fragment is constructed.
     */
    public ListenMainApplication app = ListenMainApplication.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_complete, container, false);
        PremiumInfoFeed feed = app.premiumInfoFeed;

        ((TextView) view.findViewById(R.id.txtPremiumCompleteTitle)).setText(feed.getPremiumConfirmationTitle());
        ((TextView) view.findViewById(R.id.txtPremiumCompleteDescription)).setText(feed.getPremiumConfirmationDescription());
        TextView button = view.findViewById(R.id.btnPremiumDone);
        String buttonText = feed.getPremiumConfirmationButtonText();
        // The feed's button text is used when present, otherwise the localized "ok_text".
        button.setText(buttonText != null ? buttonText : app.getLocalizedString("ok_text"));
        // The click casts the host activity, so this fragment must be hosted by PremiumActivity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PremiumActivity) getActivity()).finishWithTransition();
            }
        });
        return view;
    }
}

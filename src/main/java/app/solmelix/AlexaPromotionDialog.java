/*
 * Builds the sheet's title, description and both button labels from the application's localized
 * strings, then wires the buttons to the two listener fields. The link listener records an
 * analytics event on every tap, whether or not the user is logged in, and always closes the sheet
 * after starting the next screen.
 */
package app.solmelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.model.AlexaPromotionManager;
import com.bauermedia.key103.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvolia.framework.controller.MainApplication;

import app.listen.support.AlexaManager;
import app.listen.support.Analytics;

/**
 * Bottom sheet promoting the Alexa account link. "Link" opens the linking page (signed-out users
 * log in first, as from the settings page); "Not now" only closes the sheet.
 */
public class AlexaPromotionDialog extends BottomSheetDialogFragment {

    public AlexaPromotionManager.PromotionType promotionType = AlexaPromotionManager.PromotionType.LINK_ACCOUNT;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_alexa_promotion, container, false);
        // Casts the shared application instance, so another application subclass would fail here
        // with ClassCastException.
        ListenMainApplication application = (ListenMainApplication) MainApplication.instance;

        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(application.getLocalizedString("alexa_promotion_title"));
        ((TextView) rootView.findViewById(R.id.txtDescription)).setText(application.getLocalizedString("alexa_promotion_message"));

        // btnLink is a container whose label is its txtButtonTitle child, not the button view
        // itself.
        View btnLink = rootView.findViewById(R.id.btnLink);
        ((TextView) btnLink.findViewById(R.id.txtButtonTitle)).setText(application.getLocalizedString("alexa_promotion_link_button"));
        // Both listeners are field initializers, so they are already set when onCreateView runs.
        btnLink.setOnClickListener(linkClickListener);

        TextView btnNotNow = (TextView) rootView.findViewById(R.id.btnNotNow);
        btnNotNow.setText(application.getLocalizedString("alexa_promotion_not_now_button"));
        btnNotNow.setOnClickListener(notNowClickListener);
        return rootView;
    }

    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListenMainApplication application = (ListenMainApplication) MainApplication.instance;
            Analytics.getInstance().trackEvent("alexa", "alexa_linked_promotion", null, 0);
            if (application.isUserLoggedIn()) {
                startActivity(AlexaManager.getInstance().getLinkIntent(getContext()));
            } else {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("fromSettings", true);
                loginIntent.putExtra("alexaReasonText", application.getLocalizedString("alexa_user_login_reason_message"));
                // Started through the activity, so the result for request code 1234 goes to the
                // host activity, not to this fragment.
                getActivity().startActivityForResult(loginIntent, 1234);
            }
            // Runs after either branch has started its screen, so the sheet is gone when the user
            // comes back.
            dismiss();
        }
    };

    public View.OnClickListener notNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}

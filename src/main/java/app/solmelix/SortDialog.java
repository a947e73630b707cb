/*
 * A bottom sheet that offers two sort orders, new activity and A to Z, for a subscriptions list.
 * Before showing it, the caller sets the title, the two labels and host, because onCreateView
 * reads them. Each option closes the sheet, sets the sort on the host's subscriptionsPage and
 * submits that page's items to the host's adapter. Both click handlers cast host to
 * SubscriptionsAllFragment, so host must be one.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratebex.listen.model.Sort;
import com.bauermedia.key103.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SortDialog extends BottomSheetDialogFragment {

    /**
     * Must be a SubscriptionsAllFragment. Any other SortHost fails the cast when an option is
     * tapped.
     */
    public SortHost host;
    public View rootView;

    /**
     * Read only in onCreateView, so values set after the sheet is shown are not displayed.
     */
    public String title = null;
    public String newActivityLabel = null;
    public String azLabel = null;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscriptions_sort, container, false);

        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(title);

        ((TextView) rootView.findViewById(R.id.txtNewActivity)).setText(newActivityLabel);
        ((TextView) rootView.findViewById(R.id.txtNewActivity)).setOnClickListener(onNewActivityClick);
        ((TextView) rootView.findViewById(R.id.txtAZ)).setText(azLabel);
        ((TextView) rootView.findViewById(R.id.txtAZ)).setOnClickListener(onAzClick);

        return rootView;
    }

    public View.OnClickListener onNewActivityClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            // re-sort the host's list
            SubscriptionsAllFragment subscriptionsAll = (SubscriptionsAllFragment) host;
            subscriptionsAll.subscriptionsPage.setCurrentSort(Sort.NEW_ACTIVITY);
            subscriptionsAll.subscriptionsAdapter.submitList(subscriptionsAll.subscriptionsPage.getItems());
        }
    };

    public View.OnClickListener onAzClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            // re-sort the host's list
            SubscriptionsAllFragment subscriptionsAll = (SubscriptionsAllFragment) host;
            subscriptionsAll.subscriptionsPage.setCurrentSort(Sort.AZ);
            subscriptionsAll.subscriptionsAdapter.submitList(subscriptionsAll.subscriptionsPage.getItems());
        }
    };

    /**
     * Has no methods. It is used only as the declared type of host.
     */
    public interface SortHost {
    }

}

/*
 * Shows the user's subscribed shows as a full-page list. The rows come from
 * SubscriptionsAllPageManager; swipes are handled by a ShowSwipeCallback; a button opens a sort
 * dialog and another closes the page. onCreateView builds the list, submits the first items and
 * registers with SubscriptionsManager; onDestroyView unregisters. subscriptionsUpdated() submits
 * pageManager's items again, and it is called both by the manager and on each onResume(). Tapping
 * a show pushes a ShowSolmelixFragment without a fade.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ShowSwipeCallback;
import app.home.SubscriptionsAdapter;

import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsAllPageManager;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.key103.R;

import java.util.Observable;
import java.util.Observer;

public class SubscriptionsAllFragment extends AppFragment implements SubscriptionsManager.SubscriptionsListener,
        SortDialog.SortHost,
        Observer {

    public RecyclerView itemsRecyclerView;
    /**
     * This is the only source of rows; each submit reads getItems() from it again.
     */
    public SubscriptionsAllPageManager subscriptionsPage = new SubscriptionsAllPageManager();
    public SubscriptionsAdapter subscriptionsAdapter;

    public SubscriptionsAllFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_subscriptions_all, container, false);

        // The page announces its localized title for accessibility each time its view is created.
        application.sendAccessibilityAnnouncement(application.getLocalizedString("show_subscriptions"));

        //
        // close button
        //
        ((ImageButton) rootView.findViewById(R.id.btnClose)).setOnClickListener(closeClickListener);
        ((ImageButton) rootView.findViewById(R.id.btnClose)).setContentDescription(application.getLocalizedStrings("access_misc_close_button", "access_suffix_button"));

        //
        // activity recycler view
        //
        itemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);

        // set toolbar title
        setToolbarTitle(application.getLocalizedString("show_subscriptions"));

        // The tap and sort listeners are set on the adapter before it is attached to the
        // RecyclerView.
        subscriptionsAdapter = new SubscriptionsAdapter();
        subscriptionsAdapter.showClickListener = showClickListener;
        subscriptionsAdapter.sortClickListener = sortClickListener;
        LinearLayoutManager llm = new LinearLayoutManager(m());
        llm.setOrientation(RecyclerView.VERTICAL);
        itemsRecyclerView.setHasFixedSize(false);
        itemsRecyclerView.setLayoutManager(llm);
        // The swipe callback gets the adapter itself, so swipe actions work on the adapter's rows.
        // It is attached before setAdapter.
        ItemTouchHelper mIth = new ItemTouchHelper(new ShowSwipeCallback(subscriptionsAdapter));
        mIth.attachToRecyclerView(itemsRecyclerView);
        itemsRecyclerView.setAdapter(subscriptionsAdapter);

        // This is the first submit; onResume() submits the same source again right after.
        subscriptionsAdapter.submitList(subscriptionsPage.getItems());

        // Paired with removeListener in onDestroyView(); the manager calls subscriptionsUpdated()
        // while the view exists.
        SubscriptionsManager.getInstance().addListener(this);

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // This undoes the addListener from onCreateView, so the manager stops calling
        // subscriptionsUpdated() once the view is gone.
        SubscriptionsManager.getInstance().removeListener(this);
    }

    @Override
    public final void onPause() {
        // Only the base class's pause work runs here, which removes the audio listeners.
        super.onPause();

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reloads the items on each onResume() so changes made while away show up.
        subscriptionsUpdated();
    }

    @Override
    public final void subscriptionsUpdated() {
        // The items are read from the page manager on every call; no state is kept between calls.
        subscriptionsAdapter.submitList(subscriptionsPage.getItems());
    }

    @Override
    public final void subscriptionsFilterUpdated() {

    }

    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Closing calls showNowPlaying(), which asks the MainActivity to close the fragment on
            // top.
            showNowPlaying();
        }
    };

    public View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // A new dialog is built on each tap. Its labels are localized, and the localized sort
            // title is also used as the fragment tag.
            SortDialog sortDialog = new SortDialog();
            // The dialog reaches this fragment through the SortDialog.SortHost interface.
            sortDialog.host = SubscriptionsAllFragment.this;
            sortDialog.title = application.getLocalizedString("sort_title");
            sortDialog.newActivityLabel = application.getLocalizedString("sort_activity");
            sortDialog.azLabel = application.getLocalizedString("sort_az");
            sortDialog.show(l(), application.getLocalizedString("sort_title"));
        }
    };

    /**
     * show click listener
     */
    public View.OnClickListener showClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View view) {

            // The row's view tag must hold a ShowItem.
            final ShowItem showItem = (ShowItem) view.getTag();
            ShowSolmelixFragment frag = ShowSolmelixFragment.newInstance();
            // animateEnter is false and showFragment gets fade = false, so the show page appears
            // without an enter animation.
            frag.animateEnter = false;
            frag.setShow(showItem);
            showFragment(frag, false);
        }
    };

    @Override
    public final void update(Observable o, Object arg) {

    }
}

/*
 * Shows the user's subscription episodes in a list. updateVisibility swaps the list for a login
 * prompt or an empty-state prompt, based on the login state and on whether any subscriptions
 * exist. Changes arrive in two ways: through the SubscriptionsManager listener, added in
 * onCreateView and removed in onDestroyView, and through the page manager as an Observable,
 * watched from onResume to onPause. Both end in subscriptionsUpdated, which reloads the items on
 * the main thread. The shared feed is started on each resume and on each filter change, and
 * stopped in onDestroyView. Tapping play either toggles the current episode or replaces the
 * playlist with the tapped episode.
 */
package app.solmelix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bratebex.listen.model.SubscriptionsPageManager;
import com.bauermedia.key103.R;
import com.renvolia.framework.player.OnDemandInfo;

import app.home.AudiblePageAdapter;
import app.listen.support.Analytics;
import app.listen.ui.PlaybackActivity;
import logging.Logger;

import java.util.Observable;
import java.util.Observer;

public class SubscriptionsFragment extends AppFragment implements Observer, SubscriptionsManager.SubscriptionsListener {

    public AudiblePageAdapter adapter;
    public SubscriptionsPageManager subscriptionsPage = new SubscriptionsPageManager();

    public ScrollView emptyView;
    public ScrollView loginView;

    public RecyclerView recycler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_subscriptions, container, false);

            emptyView = (ScrollView) rootView.findViewById(R.id.lytEmpty);

            // The #APP_NAME# placeholder is replaced with the app name, and that name is then
            // coloured in the primary colour.
            String emptyText = application.getLocalizedString("show_subscriptions_none").replace("#APP_NAME#", application.getString(R.string.app_name));
            SpannableString emptyTextSpanString = new SpannableString(emptyText);

            try {
                // Only the first occurrence of the name is coloured. If the localised text has no
                // such name, the text is shown with no span.
                if (emptyText.contains(application.getString(R.string.app_name))) {
                    int start = emptyText.indexOf(application.getString(R.string.app_name));
                    int end = start + application.getString(R.string.app_name).length();
                    emptyTextSpanString.setSpan(new ForegroundColorSpan(application.getPrimaryColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ignored) {}
            ((TextView) emptyView.findViewById(R.id.txtEmpty)).setText(emptyTextSpanString);

            emptyView.findViewById(R.id.lytButton).setOnClickListener(onOpenTabClick);
            ((CardView) emptyView.findViewById(R.id.btnEmpty)).setCardBackgroundColor(application.getBackgroundColor());
            ((TextView) emptyView.findViewById(R.id.txtTitle)).setText(application.getLocalizedString("show_subscriptions_none_button"));
            emptyView.findViewById(R.id.lytButton).setOnClickListener(onOpenTabClick);

            loginView = (ScrollView) rootView.findViewById(R.id.lytLogin);
            ((TextView) loginView.findViewById(R.id.txtLogin)).setText(application.getLocalizedString("show_subscriptions_login"));
            ((CardView) loginView.findViewById(R.id.btnLogin)).setCardBackgroundColor(application.getBackgroundColor());
            ((TextView) loginView.findViewById(R.id.txtTitle)).setText(application.getLocalizedString("show_subscriptions_login_button"));
            loginView.findViewById(R.id.lytButton).setOnClickListener(onLoginClick);

            recycler = (RecyclerView) rootView.findViewById(R.id.recItems);

            // Items are loaded before the adapter is made, so its first list is already filled.
            subscriptionsPage.updateItems();

        adapter = new AudiblePageAdapter();
        adapter.submitList(subscriptionsPage.getItems());
        adapter.onAudibleButtonClick = onEpisodeClick;
        adapter.onPlayClick = onPlayClick;
        adapter.onSubscriptionsAllClick = onBrowseClick;

            LinearLayoutManager layoutManager = new LinearLayoutManager(m());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recycler.setHasFixedSize(false);
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(adapter);


        // listen for changes to the subs
        SubscriptionsManager.getInstance().addListener(this);
        // Sets the manager's filter to the first subscribed show.
        SubscriptionsManager.getInstance().setSubscriptionFilter(SubscriptionsManager.getInstance().getFirstSubscribedShow());

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Pairs with startSolmelixFeed in onResume.
        SubscriptionsManager.getInstance().stopSolmelixFeed();
        // Removed together with the view, because subscriptionsUpdated posts to the recycler.
        SubscriptionsManager.getInstance().removeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // The page manager is watched only while the fragment is resumed, matching addObserver in
        // onResume.
        subscriptionsPage.deleteObserver(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        subscriptionsPage.addObserver(this);
        
        // update recycler
        adapter.notifyDataSetChanged();

        // The feed is started on every onResume, and updateVisibility then corrects the view for
        // the current login state.
        SubscriptionsManager.getInstance().startSolmelixFeed();

        updateVisibility();
    }

    // SubscriptionsListener methods
    @Override
    public void subscriptionsUpdated() {
        // post queues the work onto the main thread, where the adapter and the views may be
        // touched, whichever thread the callback came from.
        recycler.post(new Runnable() {
            @Override
            public void run() {
                subscriptionsPage.updateItems();
                adapter.submitList(subscriptionsPage.getItems());

                updateVisibility();
            }
        });
    }

    @Override
    public void subscriptionsFilterUpdated() {
        // A changed filter restarts the feed, so its content follows the new filter.
        SubscriptionsManager.getInstance().startSolmelixFeed();
    }

    // Observable methods
    @Override
    public void update(Observable o, Object arg) {
        // Page manager changes are routed into the same reload path as manager callbacks.
        if (o == subscriptionsPage) {
            subscriptionsUpdated();
        }
    }

    /**
     * Switches the current MainActivity to tab index 2 and does nothing when no PlaybackActivity
     * is current. The current activity must be a MainActivity, or the cast fails.
     */
    public static final class OpenTabListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PlaybackActivity current = PlaybackActivity.current;
            if (current != null) {
                MainActivity mact = (MainActivity) current;
                mact.selectTab(2, true);
            }
        }
    }
    public OpenTabListener onOpenTabClick = new OpenTabListener();

    /**
     * Exactly one of the three views is visible at a time. Login is checked first, so a logged-out
     * user sees the login prompt even when subscriptions exist.
     */
    public final void updateVisibility() {
        if (!application.isUserLoggedIn()) {
            loginView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
        } else if (!SubscriptionsManager.getInstance().hasSubscriptions()) {
            emptyView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
        } else {
            recycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
        }
    }


    public OnClickListener onPlayClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tapped view's tag must hold an AudibleOnDemandItem.
            AudibleOnDemandItem onDemandItem = (AudibleOnDemandItem) v.getTag();

            Logger.log("AUD onPlayButtonListener()");
            Logger.log("AUD onDemandItem: " + onDemandItem.toString());


            // premium-only episodes need a premium user
            if (!application.isUserPremium() && onDemandItem.isPremiumOnly) {

                application.showsFeed.getShowItemByName(onDemandItem.show);
                openPremiumUpsell();

            } else {
                // Expired episodes fall through with no action.
                if (onDemandItem.isExpired()) {
                } else {

                    // Live audio is stopped before on-demand playback so that the two do not run
                    // together.
                    if (application.isLivePlaying()) {
                        application.stopLive();
                    }

                    // tactile feedback
                    if (!application.isCurrentOnDemandItem(onDemandItem)) {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }


                    // Tapping the episode that is already current takes the togglePlayback() path.
                    // Any other episode starts a new playlist.
                    if (application.isCurrentOnDemandItem(onDemandItem) && application.isOnDemandLoaded()) {

                        application.togglePlayback();
                        if (application.isPlaying()) {
                            // analytics
                            Analytics.getInstance().trackEvent("queue", "play", onDemandItem.getAnalyticsId(), 0);
                        }

                    } else {

                        // analytics
                        Analytics.getInstance().trackEvent("queue", "play", onDemandItem.getAnalyticsId(), 0);


                        application.stopPlayback();

                        // The playlist is replaced by just this episode at index 0, so starting at
                        // 0 plays the tapped item.
                        application.onDemandPlaylist.clear();
                        application.onDemandPlaylist.add(onDemandItem);
                        application.playlistIndex = 0;

                        openDrawer();
                        application.startOnDemandPlayback(application.onDemandPlaylist, 0);


                        // resume 15 seconds before the saved position, unless that is too close to the end
                        int resume = 0;
                        // Saved progress is looked up by episode id. With no saved info, playback
                        // starts from 0.
                        OnDemandInfo onDemandInfo = application.getOnDemandInfo(onDemandItem.id);
                        if (onDemandInfo != null) {
                            int position = onDemandInfo.position;
                            // The resume point is position minus 15000 when it is over 15000 and
                            // not within the last 15000. Otherwise it is 0. For example, 100000 of 600000 gives
                            // 85000, 12000 gives 0, and 590000 of 600000 gives 0.
                            if (position > 15 * 1000) {
                                position -= 15 * 1000;
                                if (onDemandInfo.position <= onDemandInfo.duration - 15 * 1000) {
                                    resume = position;
                                }
                            }
                        }

                        // Called after startOnDemandPlayback, so the chosen resume point applies
                        // to the episode that has just been started.
                        application.playFromPosition(resume);
                    }

                }
            }
        }
    };

    /**
     * Opens a preview sheet for the tapped episode. It reuses onPlayClick, so playing from the
     * preview follows the same premium, toggle and resume rules.
     */
    public OnClickListener onEpisodeClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            EpisodePreviewDialog episodePreviewDialog = new EpisodePreviewDialog();
            episodePreviewDialog.episode = (AudibleOnDemandItem) v.getTag();
            episodePreviewDialog.showItem = application.showsFeed.getShowItemByName(episodePreviewDialog.episode.getShow());
            episodePreviewDialog.onPlayClickListener = onPlayClick;
            episodePreviewDialog.show(l(), "EpisodePreviewDialog");
        }
    };

    /**
     * Opens the full subscriptions list with an empty bundle.
     */
    public OnClickListener onBrowseClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            AppFragment browse = new SubscriptionsAllFragment();
            browse.f0(new Bundle());

            showFragment(browse, false);
        }
    };

    public OnClickListener onLoginClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Launches the login screen with fromSettings set and request code 1234. On return,
            // onResume calls updateVisibility, which picks up the new login state.
            Intent signIn = new Intent(k(), LoginActivity.class);
            signIn.putExtra("fromSettings", true);
            startActivityForResult(signIn, 1234, null);
        }
    };
}

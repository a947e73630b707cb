package app.solmelix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.Transition;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.listen.ui.PlaybackActivity;
import com.renvolia.framework.player.AudioEventListener;
import app.ui.BlankFragment;
import logging.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.StationItem;
import com.bauermedia.key103.R;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;


/**
 * Base for the app's fragments. It keeps the application and host activity references, registers
 * for player and Chromecast audio events, and tracks the "userIdv9" preference so subclasses can
 * detect a change.
 */
public class AppFragment extends BlankFragment implements AudioEventListener {

    public ViewGroup rootView = null;
    public PlaybackActivity host = null;
    public ListenMainApplication application;
    public boolean lastUserIdValue = false;
    public Handler handler2;
    /** When false, a page skips the rebuild it would do on resume after a user change. */
    public boolean refreshOnResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = ((ListenMainApplication) MainApplication.instance);

        // With no application instance or context, application stays null, and the methods below
        // that check it skip their listener work.
        if (application == null || application.getApplicationContext() == null)
            return;
            
        Context c = application.getApplicationContext();
        handler2 = application.handler;
        lastUserIdValue = application.prefs.getBoolean("userIdv9");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After this, onPause() and onResume() no longer add or remove audio listeners, because both check
        // application first.
        application = null;
        rootView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Every host-guarded helper below does nothing once host is cleared here.
        host = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (application != null) {
            // Undoes the registration made in onResume(), for both the application and Chromecast.
            application.removeAudioEventListener(this);
            AimChromecast.getInstance().removeAudioEventListener(this);
            // The value is taken again on the way out, so a later userIdChanged() reports only a
            // flip made after this point.
            lastUserIdValue = application.prefs.getBoolean("userIdv9");
        }
    }

    @Override
    public void onResume() {
        if (application != null) {
            application.addAudioEventListener(this);
            AimChromecast.getInstance().addAudioEventListener(this);
        }

        super.onResume();
    }

    /**
     * Does nothing by default; subclasses override it to react to playback.
     */
    @Override
    public void audioEventReceived(AudioEvent pEvent) {

    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible && isResumed()) {
            // shown again while already resumed, so run onResume() once more
            onResume();
        }
    }

    /**
     * Shows a fragment on top with a shared element transition
     *
     * @param aFragment       the fragment to show
     * @param aSharedElement  the shared element ImageView
     */
    public final void showFragmentOnTop(Fragment aFragment, ImageView aSharedElement) {
        // Precondition: host must be a MainActivity and a fragment must already be in
        // lytContentFrame, otherwise the cast or bf.setExitTransition() throws.
        if (host != null) {
            MainActivity a = (MainActivity) host;
            Logger.log("ANI addFragmentOnTopShow(" + aFragment.getClass().getSimpleName() + ")");
            if (a.isDestroyed())
                return;

            FragmentTransaction tx = a.fragmentManager2.beginTransaction();

            // must set exit transition on showing fragment
            Fragment bf = a.fragmentManager2.findFragmentById(R.id.lytContentFrame);
            Transition t = new Fade();
            // 300 ms, the same length as the enter fade set below.
            t.setDuration(300);
            bf.setExitTransition(t);

            // add to back stack after setting exit transition
            tx.replace(R.id.lytContentFrame, aFragment, null);
            tx.addToBackStack(aFragment.getClass().getSimpleName());

            // add name transition mapping for shared element; a shared element without a
            // transition name cannot be mapped and aborts the call.
            String targetName = aSharedElement.getTransitionName();
            tx.addSharedElement(aSharedElement, targetName);

            tx.commit();

            // fade in the new fragment
            Logger.log("ANI transitionName: " + aSharedElement.getTransitionName());
            Transition enter = new Fade();
            enter.setDuration(300);
            aFragment.setEnterTransition(enter);

            // aFragment must be an AppFragment; any other type throws here, after tx.commit() has
            // already run.
            AppFragment u = (AppFragment) aFragment;

            // Assumes the activity has a support action bar; a null one throws.
            ActionBar ab = a.getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);

            a.updateToolbarForFragment(u);
        }
    }

    /**
     * host must be a MainActivity, or the cast throws.
     */
    public final void showFragment(AppFragment aFragment, boolean fade) {
        if (host != null) {
            MainActivity a = (MainActivity) host;
            a.addFragmentOnTopWithFade(aFragment, fade);
        }
    }

    public final void playStation(StationItem aStationItem, String aIcon) {
        if (host != null) {
            host.changeStation(aStationItem, aIcon);
        }
    }

    public final void showNowPlaying() {

        if (host != null) {
            MainActivity a = (MainActivity) host;

            a.closeFragmentOnTop();
        }
    }

    /**
     * Scales the HSV value by 0.8 and keeps hue and saturation. Example: 0xFFFF0000 has value 1.0,
     * which becomes 0.8, giving 0xFFCC0000. The result is always fully opaque, so any input alpha
     * is lost.
     */
    public final int darkenColor(int aColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(aColor, hsv);
        hsv[2] *= 0.8f; // value component
        aColor = Color.HSVToColor(hsv);
        return aColor;
    }

    /**
     * Returns true once per flip of "userIdv9" and then stores the new value. Example: stored
     * false and the preference is now true, so the first call returns true and later calls return
     * false until it changes again. Expects application to be set.
     */
    public final boolean userIdChanged() {
        // check if user id has changed since last time
        boolean changedUser = lastUserIdValue != application.prefs.getBoolean("userIdv9");
        lastUserIdValue = application.prefs.getBoolean("userIdv9");
        return changedUser;
    }

    public final void scrollToTop3(RecyclerView aView) {
        Logger.log("SCR scrollToTop()");
        // Any failure, such as a list with no layout manager, is dropped and the scroll position
        // is left as it is.
        try {
            ScrollToTopScroller smoothScroller = new ScrollToTopScroller(m());
            smoothScroller.setTargetPosition(0);
            aView.getLayoutManager().startSmoothScroll(smoothScroller);
        } catch (Exception e) {
        }
    }

    /** Scrolls a tab's list to its first row. */
    public final void scrollViewToTop(RecyclerView aView) {
        scrollToTop3(aView);
    }

    /** Scrolls a tab's list to its first row. */
    public final void scrollToTop(RecyclerView aView) {
        scrollToTop3(aView);
    }

    /**
     * Opens the premium screen only when at least one premium package exists. Otherwise a long
     * toast shows "rc_purchase_error" with #ERROR_CODE# replaced by "No packages".
     */
    public final void openPremiumPageAt(int aLocation) {

        if (host != null) {
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent intent = new Intent(host, PremiumActivity.class);
                i0(intent);

                host.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String lErrorText = application.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages");
                Toast.makeText(host, lErrorText, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same rule as openPremiumPageAt().
     */
    public final void openPremiumPage() {

        if (host != null) {
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent intent = new Intent(host, PremiumActivity.class);
                i0(intent);

                host.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String lErrorText = application.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages");
                Toast.makeText(host, lErrorText, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same rule as openPremiumPageAt().
     */
    public final void openPremiumUpsell() {

        if (host != null) {
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent intent = new Intent(host, PremiumActivity.class);
                i0(intent);

                host.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String lErrorText = application.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages");
                Toast.makeText(host, lErrorText, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void openDrawer() {
        if (host != null) {
            MainActivity a = (MainActivity) host;
            a.openDrawer();
        }
    }

    public final void setToolbarTitle(String title) {
        if (host != null) {
            MainActivity a = (MainActivity) host;
            // Expects the host layout to contain txtToolbar.
            TextView txtToolbarView = (TextView) a.findViewById(R.id.txtToolbar);
            txtToolbarView.setText(title);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // k() must return a PlaybackActivity; any other type throws ClassCastException.
        host = (PlaybackActivity) k();
    }
}

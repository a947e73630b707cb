package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bauermedia.key103.R;
import com.renvolia.framework.controller.MainApplication;

import analytics.PlayerEngine;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment extends Fragment {

    public final Handler handler = new Handler();

    @Override
    public void onStart() {
        super.onStart();
        PlayerEngine playerEngine = MainApplication.instance.playerEngine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(k());
        textView.setText(R.string.hello_blank_fragment);
        return textView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // No animation resource (0) yields null.
        if (nextAnim == 0) {
            return null;
        }
        // nextAnim goes straight to loadAnimation as an animation resource id.
        Animation animation = AnimationUtils.loadAnimation(k(), nextAnim);
        // Only entering animations get the listener, so handler work is cleared only when an enter
        // animation ends.
        if (enter) {
            animation.setAnimationListener(new BlankFragmentAnimationListener(this));
        }
        return animation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            l();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /** The host activity, or null while detached. */
    public final androidx.fragment.app.FragmentActivity k() {
        return getActivity();
    }

    /** The fragment manager this fragment is added to. */
    public final androidx.fragment.app.FragmentManager l() {
        return getParentFragmentManager();
    }

    /** The host context, or null while detached. */
    public final Context m() {
        return getContext();
    }

    /** The host's resources. */
    public final android.content.res.Resources r() {
        return getResources();
    }

    /** A string resource. */
    public final String u(int resId) {
        return getString(resId);
    }

    /** Starts an activity from this fragment. */
    public final void i0(android.content.Intent intent) {
        startActivity(intent);
    }

    /** Sets the fragment's arguments. */
    public final void f0(Bundle args) {
        setArguments(args);
    }
}

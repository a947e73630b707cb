/*
 * Refreshes the playback screen's tint and now-playing info. When a target is given, it then opens
 * the brand home page for that target one second later.
 */
package app.listen.ui;

import com.bratebex.listen.controller.activity.MainActivity;
import app.solmelix.BrandHomeFragment;

public final class OpenDeepLinkRunnable implements Runnable {
    public final PlaybackActivity activity;
    public final String target;

    public OpenDeepLinkRunnable(PlaybackActivity activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void run() {
        activity.tintControls();
        activity.updateNowPlaying3();
        if (target != null) {
            // Posted on the controls layout, so it runs on the UI thread after 1000 ms.
            // MainActivity.instance is read at that moment, and if none exists then, nothing
            // opens.
            activity.controlsLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity m = MainActivity.instance;
                    if (m != null) {
                        m.addFragmentOnTop(BrandHomeFragment.newInstance(target), false);
                    }
                }
            }, 1000);
        }
    }
}

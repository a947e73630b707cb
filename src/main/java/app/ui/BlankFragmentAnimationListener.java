/*
 * When the animation ends, every pending callback and message on the fragment's handler is
 * removed, since the null token matches all of them. Start and repeat events do nothing.
 */
package app.ui;

import android.view.animation.Animation;

public final class BlankFragmentAnimationListener implements Animation.AnimationListener {
    public final BlankFragment fragment;

    public BlankFragmentAnimationListener(BlankFragment blankFragment) {
        this.fragment = blankFragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        BlankFragment blankFragment = this.fragment;
        blankFragment.handler.removeCallbacksAndMessages((Object) null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}

/*
 * Runs one of two actions chosen by kind, casting target to the type that action needs: kind 0
 * shows a view, and any other kind mutes a player. A target of the wrong type for its kind fails
 * with a ClassCastException.
 */
package app.listen.ui;

import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.renvolia.framework.player.ExoStreamingBinder;

import logging.Logger;

public final class AnimationOrPauseRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public AnimationOrPauseRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                View btnNotification = (View) target;
                Logger.log("GDPR onAnimationEnd()");
                // The running animation is cleared before the view is forced visible, so the view
                // ends in its shown state.
                btnNotification.clearAnimation();
                btnNotification.setVisibility(View.VISIBLE);
                break;

            default:
                ExoStreamingBinder receiver = (ExoStreamingBinder) target;
                SimpleExoPlayer player = receiver.player;
                // Volume 0 silences output without stopping playback; a binder with no player yet
                // is skipped.
                if (player != null) {
                    player.setVolume(0.f);
                }
                break;
        }
    }
}

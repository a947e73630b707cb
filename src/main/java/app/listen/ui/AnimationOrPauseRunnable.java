package app.listen.ui;

import android.view.View;

import com.renvolia.framework.player.ExoStreamingBinder;

import logging.Logger;
import y9.c1_2;

public final class AnimationOrPauseRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public AnimationOrPauseRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 needs a View target; any other kind needs an ExoStreamingBinder, or the cast
        // throws.
        switch (kind) {
            case 0:
                View btnNotification = (View) target;
                Logger.log("GDPR onAnimationEnd()");
                btnNotification.clearAnimation();
                btnNotification.setVisibility(View.VISIBLE);
                break;

            default:
                ExoStreamingBinder receiver = (ExoStreamingBinder) target;
                c1_2 player = receiver.player;
                // No player means nothing to change, so no error is raised.
                if (player != null) {
                    player.t0(0.f);
                }
                break;
        }
    }
}

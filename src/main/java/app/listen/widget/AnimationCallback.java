package app.listen.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Runs a one-shot frame animation in an image view and hides the view once the last frame has
 * shown for its duration. The frames are drawn and scheduled through the view, as its own
 * drawable callback would.
 */
public class AnimationCallback implements Drawable.Callback {

    private final AnimationDrawable animation;
    private final ImageView view;
    private boolean finishing;

    public AnimationCallback(AnimationDrawable animation, ImageView view) {
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        view.invalidateDrawable(who);
        int last = animation.getNumberOfFrames() - 1;
        if (!finishing && last >= 0 && animation.getCurrent() == animation.getFrame(last)) {
            finishing = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAnimationComplete();
                }
            }, animation.getDuration(last));
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        view.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        view.unscheduleDrawable(who, what);
    }

    /** Called once the animation has finished; hides the view. */
    public void onAnimationComplete() {
        view.setVisibility(android.view.View.GONE);
    }
}

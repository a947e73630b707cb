/*
 * Gives a view an outline with rounded top corners of a fixed radius.
 */
package app.listen.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final float radius;

    public RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        float height = view.getHeight();
        float radius = this.radius;
        // The rect runs radius pixels below the view, so its rounded bottom corners fall outside
        // it. Example: width 300, height 100 and radius 16 give (0, 0, 300, 116).
        outline.setRoundRect(0, 0, width, (int) (height + radius), radius);
    }
}

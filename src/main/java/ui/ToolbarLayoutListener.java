package ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

/**
 * Names the toolbar's navigation (close) button for screen readers once the toolbar has laid out
 * its children, as the button only exists after layout.
 */
public final class ToolbarLayoutListener implements View.OnLayoutChangeListener {
    public final Activity activity;

    public ToolbarLayoutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup toolbar = (ViewGroup) v;
        String description = ((ListenMainApplication) MainApplication.instance).getLocalizedString("access_misc_close_button");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.setContentDescription(description);
            }
        }
    }
}

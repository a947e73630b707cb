/*
 * Passes window insets to every page of a ViewPager and reports back the smallest inset on each
 * side, because each page may consume a different amount.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    public final Rect insetRect = new Rect();

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The pager's own handling runs first; if that consumes the insets, the pages get nothing.
        insets = ViewCompat.onApplyWindowInsets(v, insets);
        if (insets.isConsumed()) {
            return insets;
        }
        insetRect.left = insets.getSystemWindowInsetLeft();
        insetRect.top = insets.getSystemWindowInsetTop();
        insetRect.right = insets.getSystemWindowInsetRight();
        insetRect.bottom = insets.getSystemWindowInsetBottom();
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each page receives the full incoming insets, not what earlier pages left. Example:
            // with top 24, page A returning 0 and page B returning 24, the top becomes 0.
            WindowInsetsCompat childInsets =
                    ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), insets);
            insetRect.left = Math.min(childInsets.getSystemWindowInsetLeft(), insetRect.left);
            insetRect.top = Math.min(childInsets.getSystemWindowInsetTop(), insetRect.top);
            insetRect.right = Math.min(childInsets.getSystemWindowInsetRight(), insetRect.right);
            insetRect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), insetRect.bottom);
        }
        // With no pages, the rect still holds the incoming values, so the insets come back
        // unchanged.
        return insets.replaceSystemWindowInsets(insetRect.left, insetRect.top, insetRect.right, insetRect.bottom);
    }
}

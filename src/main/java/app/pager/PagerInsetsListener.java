package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import b2.d0_2;
import b2.d2_2;
import b2.n0_2;

/**
 * Lowers the insets passed on to each side's smallest value across the pager and its children.
 */
public final class PagerInsetsListener implements d0_2 {
    public final ViewPager pager;
    public final Rect insetRect = new Rect();

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final d2_2 a(View v, d2_2 insets) {
        // When this check holds, the insets are returned as they are and no children are visited.
        insets = n0_2.h(v, insets);
        if (insets.a.j()) {
            return insets;
        }
        insetRect.left = insets.b();
        insetRect.top = insets.d();
        insetRect.right = insets.c();
        insetRect.bottom = insets.a();
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            d2_2 childInsets =
                    n0_2.b(pager.getChildAt(i), insets);
            // Each side keeps the minimum, e.g. pager top 24 with children giving 24 and 0 yields
            // top 0.
            insetRect.left = Math.min(childInsets.b(), insetRect.left);
            insetRect.top = Math.min(childInsets.d(), insetRect.top);
            insetRect.right = Math.min(childInsets.c(), insetRect.right);
            insetRect.bottom = Math.min(childInsets.a(), insetRect.bottom);
        }
        // insetRect is reused on every call, but each side is reset from the incoming insets
        // first.
        return insets.f(insetRect.left, insetRect.top, insetRect.right, insetRect.bottom);
    }
}

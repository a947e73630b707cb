package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates list rows and other layouts with the inflater of the parent's context.
 */
public final class ViewInflater {

    private ViewInflater() {
    }

    /**
     * Inflates {@code layout} with the inflater of {@code parent}'s context, using {@code root} for
     * the layout params and attaching the view to it only when {@code attach} is true.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}

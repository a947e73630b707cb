package app.listen.support;

import com.bratebex.listen.model.PageItem;

public final class PageItemDiffCallback extends androidx.recyclerview.widget.r.e_2 {
    @Override
    public final boolean a(Object oldItem, Object newItem) {
        // Both checks give the same answer: cast to PageItem and compare with equals.
        return ((PageItem) oldItem).equals((PageItem) newItem);
    }

    @Override
    public final boolean b(Object oldItem, Object newItem) {
        return ((PageItem) oldItem).equals((PageItem) newItem);
    }
}

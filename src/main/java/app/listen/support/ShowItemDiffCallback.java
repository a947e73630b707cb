package app.listen.support;

import com.bratebex.listen.model.ShowItem;

public final class ShowItemDiffCallback extends androidx.recyclerview.widget.r.e_2 {
    @Override
    public final boolean a(Object oldItem, Object newItem) {
        // Both checks give the same answer: cast to ShowItem and compare with equals.
        return ((ShowItem) oldItem).equals((ShowItem) newItem);
    }

    @Override
    public final boolean b(Object oldItem, Object newItem) {
        return ((ShowItem) oldItem).equals((ShowItem) newItem);
    }
}

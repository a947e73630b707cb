/*
 * Tells DiffUtil how to compare two ShowItem lists so list updates can be computed item by item,
 * using ShowItem.equals as the only test.
 */
package app.listen.support;

import androidx.recyclerview.widget.DiffUtil;

import com.bratebex.listen.model.ShowItem;

public final class ShowItemDiffCallback extends DiffUtil.ItemCallback<ShowItem> {
    @Override
    public final boolean areItemsTheSame(ShowItem oldItem, ShowItem newItem) {
        // Both checks give the same answer: compare with equals.
        return oldItem.equals(newItem);
    }

    @Override
    public final boolean areContentsTheSame(ShowItem oldItem, ShowItem newItem) {
        // Identity and content share one test, so an item whose equals result changes counts as
        // removed and re-inserted, not changed in place.
        return oldItem.equals(newItem);
    }
}

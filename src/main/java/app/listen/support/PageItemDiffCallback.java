/*
 * Tells DiffUtil how to compare two PageItem lists so list updates can be computed item by item,
 * using PageItem.equals as the only test.
 */
package app.listen.support;

import androidx.recyclerview.widget.DiffUtil;

import com.bratebex.listen.model.PageItem;

public final class PageItemDiffCallback extends DiffUtil.ItemCallback<PageItem> {
    @Override
    public final boolean areItemsTheSame(PageItem oldItem, PageItem newItem) {
        // Both checks give the same answer: compare with equals.
        return oldItem.equals(newItem);
    }

    @Override
    public final boolean areContentsTheSame(PageItem oldItem, PageItem newItem) {
        // Identity and content share one test, so an item whose equals result changes counts as
        // removed and re-inserted, not changed in place.
        return oldItem.equals(newItem);
    }
}

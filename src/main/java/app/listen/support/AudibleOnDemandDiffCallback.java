package app.listen.support;

import androidx.recyclerview.widget.DiffUtil;

import com.bratebex.listen.model.AudibleOnDemandItem;

/** Diff callback for on-demand episode lists: the same episode has the same id. */
public final class AudibleOnDemandDiffCallback extends DiffUtil.ItemCallback<AudibleOnDemandItem> {
    @Override
    public final boolean areItemsTheSame(AudibleOnDemandItem oldItem, AudibleOnDemandItem newItem) {
        return oldItem.id == null ? newItem.id == null : oldItem.id.equals(newItem.id);
    }

    @Override
    public final boolean areContentsTheSame(AudibleOnDemandItem oldItem, AudibleOnDemandItem newItem) {
        return oldItem.equals(newItem);
    }
}

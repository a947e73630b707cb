package app.home;

import android.view.View;

import com.bratebex.listen.model.PageItem;

/**
 * Delete button of a subscription row. The tag is the row's PageItem; its show is unsubscribed
 * through the adapter, which offers undo.
 */
public final class DeleteClickListener implements View.OnClickListener {

    public final SubscriptionsAdapter adapter;

    public DeleteClickListener(SubscriptionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // A row whose item is no longer in the list gives -1, which removeShow ignores.
        adapter.removeShow(adapter.getCurrentList().indexOf((PageItem) view.getTag()));
    }
}

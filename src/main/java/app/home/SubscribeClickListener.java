/*
 * On click, re-subscribes to the show of the adapter's selectedItem; removeShow sets that item
 * before offering this listener as the undo action.
 */
package app.home;

import android.view.View;

import com.bratebex.listen.model.SubscriptionsManager;

public final class SubscribeClickListener implements View.OnClickListener {

    public final SubscriptionsAdapter adapter;

    public SubscribeClickListener(final SubscriptionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        SubscriptionsManager.getInstance().addSubscription(adapter.selectedItem.show);
    }

}

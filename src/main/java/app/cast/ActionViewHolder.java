/*
 * Holds an activity with the action view of a menu item, plus mutable expansion, index and label
 * state.
 */
package app.cast;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

public final class ActionViewHolder
{
    public final View actionView;
    public final Activity activity;
    public boolean expanded;
    public int menuIndex;
    public String label;
    
    public ActionViewHolder(final Activity activity, final MenuItem menuItem) {
        // A null activity throws here; the menu item is not checked.
        com.google.android.gms.common.internal.Preconditions.checkNotNull((Object)activity);
        this.activity = activity;
        this.actionView = menuItem.getActionView();
    }
}

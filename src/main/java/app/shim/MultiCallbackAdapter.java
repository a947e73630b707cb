package app.shim;

import app.solmelix.MyListFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Tab strategy for MyListFragment's pager. It keeps no state.
 */
public final class MultiCallbackAdapter implements TabLayoutMediator.TabConfigurationStrategy {
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Reads the shared instance; the value itself is not used.
        MyListFragment fragment = MyListFragment.instance;
    }
}

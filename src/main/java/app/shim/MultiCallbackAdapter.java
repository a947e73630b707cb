package app.shim;

import app.solmelix.MyListFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import archcore.Mapper;

import mediaplayer.ClickTrackingWrapper;

import mediautil.ListenerRegistry;
import mediautil.ValueConsumer;

import sqlitedb.Database;

/**
 * One stateless instance serves several callback interfaces. Each override casts its argument to
 * the single type that interface hands it, so any other type throws ClassCastException.
 */
public final class MultiCallbackAdapter implements Mapper, TabLayoutMediator.TabConfigurationStrategy, ValueConsumer, ListenerRegistry.ListenerEvent {
    @Override
    public final void accept(Object obj) {
        ((com.google.android.exoplayer2.drm.b_2.a_2) obj).a();
    }

    @Override
    public final Object apply(Object obj) {
        // The argument must be a Database. The mapped value is whatever its readProperty returns.
        return ((Database) obj).readProperty();
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Reads the shared instance; the value itself is not used.
        MyListFragment fragment = MyListFragment.instance;
    }

    @Override
    public final void invoke(Object obj) {
        ((ClickTrackingWrapper.Callback) obj).onSeekProcessed();
    }
}

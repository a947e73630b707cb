package app.listen.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class PlayerCallbacks implements TabLayoutMediator.TabConfigurationStrategy {
    // The player-listener event (its invoke, and the constructor taking the listener's nested event
    // type) is left out: the listener method it calls is absent from ExoPlayer 2.19.1.

    public PlayerCallbacks() {
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
    }
}

/*
 * Reuses the home tab with an aggregator page manager and extends the station tap so an allowed
 * station also opens its brand home. It keeps its own static instance alongside the parent's and
 * clears it on destroy only while it still points here.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.HomeAggregatorPageManager;
import com.bratebex.listen.model.HomePageManager;
import com.bratebex.listen.model.StationListItem;

/**
 * The aggregator app's home tab: the home tab's page built from the stations of every brand. A
 * tapped station also opens its brand page.
 */
public class HomeFragment extends HomeFragment2 {

    /** The aggregator home tab that is showing now, or null. */
    public static HomeFragment instance = null;

    public RecyclerView scrollView;

    {
        // The parent's field initialisers have already run, so this captures the station-playing
        // listener. The wrapper is in place before the parent's onCreateView hands
        // stationClickListener to the adapter.
        final View.OnClickListener playStation = stationClickListener;
        stationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStation.onClick(v);
                StationListItem station = (StationListItem) v.getTag();
                // A premium station without a premium user gets the premium page from the wrapped
                // listener and no brand page.
                if (!station.isPremium() || application.isUserPremium()) {
                    showFragment(BrandHomeFragment.newInstance(station.getBrandCode()), false);
                }
            }
        };
    }

    @Override
    protected HomePageManager newPageManager() {
        return new HomeAggregatorPageManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        instance = this;
        // Another reference to listView; it stays null when the parent returned before building
        // the list.
        scrollView = listView;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

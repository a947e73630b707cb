/*
 * Builds one page of the region picker as a plain ListView of names, reading the station id, the
 * page index and the page count from the fragment arguments. The root station's splits are dealt
 * round-robin, so page p gets splits p, p + pages, p + 2·pages and so on. A tap stores the choice
 * under the root id, then either sets or changes the current station and finishes the activity
 * with RESULT_OK.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.RegionActivity;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the region picker: a share of the station's regional versions (splits). Choosing
 * one makes it the current station, remembers it for the station and closes the picker; picked
 * while changing station (not from the settings), it plays.
 */
public class RegionPageFragment extends Fragment {

    /**
     * pages should be positive and page in 0..pages-1, since onCreateView starts at page and steps
     * by pages.
     */
    public static RegionPageFragment newInstance(String stationId, int page, int pages) {
        RegionPageFragment fragment = new RegionPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("stationId", stationId);
        arguments.putInt("page", page);
        arguments.putInt("pages", pages);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        StationItem station = app.initFeed.getStation(requireArguments().getString("stationId"));
        int page = requireArguments().getInt("page");
        int pages = requireArguments().getInt("pages");
        // regions and names are filled together in the same order, so the clicked position indexes
        // both.
        final List<StationItem> regions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // An unknown station id leaves both lists empty, giving an empty page.
        if (station != null) {
            List<StationItem> splits = station.getRoot().getSplits();
            // Example: 5 splits over 2 pages gives page 0 the splits 0, 2 and 4, and page 1 the
            // splits 1 and 3.
            for (int i = page; i < splits.size(); i += pages) {
                regions.add(splits.get(i));
                names.add(splits.get(i).getName());
            }
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            StationItem region = regions.get(position);
            // Keyed by the root id, so each station remembers one region, and a later pick
            // replaces the earlier one.
            app.locationSettings.editor.putString(region.getRootId(), region.getId()).apply();
            // The host activity must be a RegionActivity, or this cast throws.
            RegionActivity activity = (RegionActivity) requireActivity();
            if (activity.fromSettings) {
                StationManager.getInstance().setCurrentStation(region);
            } else {
                activity.changeStation(region, null);
            }
            activity.setResult(android.app.Activity.RESULT_OK);
            activity.finish();
        });
        return list;
    }
}

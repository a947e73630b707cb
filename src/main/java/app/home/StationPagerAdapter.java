/*
 * Serves the pages of one station as fragments, each built by RegionPageFragment from the station
 * id, the page index and the total page count.
 */
package app.home;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.listen.support.ListenUrls;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;
import com.renvolia.framework.controller.MainApplication;

public final class StationPagerAdapter extends FragmentPagerAdapter {
   public StationItem station;
   public ListenMainApplication app;

   public StationPagerAdapter(FragmentManager manager, StationItem station) {
      super(manager);
      this.station = station;
      this.app = (ListenMainApplication)MainApplication.instance;
   }

   @Override
   public final Fragment getItem(int position) {
      return RegionPageFragment.newInstance(station.getId(), position, getCount());
   }

   @Override
   public final int getCount() {
      // Three pages when the region code is "GB", two otherwise; getItem passes this count on to
      // each page.
      return ListenUrls.regionCode.equals("GB") ? 3 : 2;
   }
}

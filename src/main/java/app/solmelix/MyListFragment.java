/*
 * Hosts a tabbed page of continue-listening, subscriptions and bookmarks in a ViewPager2 with
 * swiping turned off. An inner FragmentStateAdapter creates the pages, and its item count comes
 * from pageCount, which is cut to one page when login is not allowed. onCreateView sets up the
 * pager and adapter, but only when MainActivity.instance exists, and sets the static instance.
 * onViewCreated then links the TabLayout to the pager and gives each tab a custom text view, and
 * the page-change callback restyles every tab. onDestroyView clears the pager, adapter,
 * application and instance references.
 */
package app.solmelix;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bauermedia.key103.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fonts.FontLoader;
import app.shim.MultiCallbackAdapter;

public class MyListFragment extends AppFragment {

	public ViewPager2 pager;
	public MyListPagerAdapter pagerAdapter;
    /**
     * Must be final before the adapter is attached in onCreateView, because getItemCount reads it.
     */
    public int pageCount = 3;

	/**
	 * Set once the view is built and cleared in onDestroyView.
	 */
	public static MyListFragment instance;

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_list, container, false);

		TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.lytTab);
		tabLayout.setTabTextColors(application.getResources().getColor(R.color.my_list_tab_unselected_text), application.getResources().getColor(R.color.my_list_tab_selected_text));

   		// Without login only page 0, continue listening, is shown, so the subscriptions and
   		// bookmarks pages are never created.
   		if (!application.isLoginAllowed()) {
			pageCount = 1;
   		}

        pager = (ViewPager2) rootView.findViewById(R.id.pgrMyList);

		// The adapter is bound to the activity. If MainActivity.instance is null, the pager has no
		// adapter and pagerAdapter stays null, so the tab loop in onViewCreated stops in its catch
		// block.
		MainActivity mainActivity = MainActivity.instance;
		if (mainActivity != null) {
		   	pagerAdapter = new MyListPagerAdapter(mainActivity);
			pager.setAdapter(pagerAdapter);
			pager.registerOnPageChangeCallback(pageChangeListener);
			// Pages then change only through tab selection, which goes through the mediator, and
			// never by swiping.
			pager.setUserInputEnabled(false);
		}

        // Set only after the view is fully built, so anything reading instance sees a fragment
        // with its pager in place.
        instance = this;
		return rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

        pager = null;
        pagerAdapter = null;
		application = null;

        instance = null;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

    /**
     * Supplies one page per position, up to pageCount. Positions 0 to 2 map to last listened,
     * subscriptions and bookmarks.
     */
    public final class MyListPagerAdapter extends FragmentStateAdapter {
        public MyListPagerAdapter(MainActivity mainActivity) {
            super(mainActivity);
        }

        @Override
        public final int getItemCount() {
            return pageCount;
        }

        @Override
        public final Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new LastListenedFragment();
                case 1:
                    return new SubscriptionsFragment();
                case 2:
                    return new BookmarkFragment2();
            }
            return null;
        }


      // custom tab view for the given page
		public final View getTabView(int position) {

			// Inflated with no parent, because TabLayout attaches the view itself through
			// setCustomView.
			View v = LayoutInflater.from(m()).inflate(R.layout.tab_my_list, null);
			TextView tab = (TextView) v.findViewById(R.id.txtTab);
			switch (position) {
				case 0:
					tab.setText(application.getLocalizedString("my_list_continue_listening"));
					break;
				case 1:
					tab.setText(application.getLocalizedString("show_subscriptions"));
					break;
				case 2:
					tab.setText(application.getLocalizedString("my_list_bookmarks"));
					break;
				case 3:
					tab.setText("*DOWNLOADS*");
					break;
			}
			
			return v;
		}
   }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.lytTab);
			// attach() creates one tab per adapter item, so the loop below runs pageCount times.
			// Each tab's view then becomes the TextView that updateTabStyle casts.
			TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                tabLayout, pager, new MultiCallbackAdapter()
            );
            tabLayoutMediator.attach();

			for (int i = 0; i < tabLayout.getTabCount(); i++) {
					TabLayout.Tab tab = tabLayout.getTabAt(i);
					// Setting the custom view also refreshes the tab's view.
					tab.setCustomView(pagerAdapter.getTabView(i));
			}
        } catch (Exception ex) {
			ex.printStackTrace();
		}
    }

	/**
	 * Restyles every tab on each selection, so the tab that was selected before is returned to
	 * regular text.
	 */
	public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
		@Override
		public void onPageSelected(int position) {
			TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.lytTab);
			try {
				for (int i = 0; i < tabLayout.getTabCount(); i++) {
					updateTabStyle(tabLayout.getTabAt(i));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Depends on the custom views set in onViewCreated. A tab without one, or a null pager, fails
	 * into the catch block, and the style is left as it was.
	 */
	public final void updateTabStyle(TabLayout.Tab tab) {
		try {
			TextView selectedTab = (TextView) tab.getCustomView();
			// The tab whose position equals the pager's current page gets semibold text and the selected
			// colour. All others get regular text.
			if (tab.getPosition() == pager.getCurrentItem()) {
				selectedTab.setTypeface(FontLoader.load("Montserrat-SemiBold.ttf"), Typeface.NORMAL);
				selectedTab.setTextColor(m().getResources().getColor(R.color.my_list_tab_selected_text));
			} else {
				selectedTab.setTypeface(FontLoader.load("Montserrat-Regular.ttf"), Typeface.NORMAL);
				selectedTab.setTextColor(m().getResources().getColor(R.color.my_list_tab_unselected_text));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

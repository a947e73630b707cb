/*
 * Base activity that keeps the support FragmentManager and manages a back-stack listener. The
 * listener is registered in onCreate and removed in onDestroy. On the back key it decides whether
 * the task's last screen should finish and whether the application should shut down as well.
 */
package activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bauermedia.key103.R;

public class BaseFragmentActivity extends GdprConsentActivity {

	// Fragments
	public FragmentManager fragmentManager;

	public FragmentManager.OnBackStackChangedListener backStackListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragmentManager = getSupportFragmentManager();

		backStackListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Looks up whichever fragment now fills the content frame after each push or pop.
				Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);

				if (currentFragment != null) {
					String newTitle = currentFragment.getClass().toString();
				}
			}

		};
		fragmentManager.addOnBackStackChangedListener(backStackListener);

	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is removed before the manager reference is cleared, so the manager stops
		// calling back into this destroyed activity.
		fragmentManager.removeOnBackStackChangedListener(backStackListener);
		backStackListener = null;

		fragmentManager = null;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent evt) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Entry count minus one at or below zero means at most the current screen is left. For
			// example, one entry gives 0 <= 0, so on the task root back finishes rather than pops.
			if (fragmentManager.getBackStackEntryCount() - 1 <= 0 && isTaskRoot()) {
				// Leaving the last screen: shut the app down unless it should keep running
				if (!(mainApplication.canRunInBackground() && !mainApplication.isExitOnBackEnabled() || mainApplication.keepAliveOnClose())) {
					mainApplication.shutDown();
				}

				finish();

				handled = true;
			}

			// Deeper back stacks and non-root tasks fall through to the default back handling.
			if (!handled)
				handled = super.onKeyDown(keyCode, evt);

		} else {
			handled = super.onKeyDown(keyCode, evt);
		}

		return (handled);
	}

}

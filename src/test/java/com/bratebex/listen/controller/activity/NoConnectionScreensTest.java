/*
 * Builds NoInternetActivity and NoDataActivity after the application's start-up. Each test checks
 * that the screen shows its localized text and that leaving it finishes the activity and clears
 * app.running. On the no-internet screen, the exit button also sends the
 * ACTION_CLEAR_ACTIVITY_STACK broadcast.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.ContentServerRule;

/** The screens shown when there is no connection or no data: their text, and exit. */
@RunWith(RobolectricTestRunner.class)
public class NoConnectionScreensTest {

    @Test
    public void noInternetShowsItsTextAndExitClosesTheApp() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        // The expected text comes from app.getLocalizedString, so the application's start-up is
        // awaited before the screen is built.
        ContentServerRule.awaitStartUp(app);
        ActivityController<NoInternetActivity> controller = Robolectric.buildActivity(NoInternetActivity.class).setup();
        NoInternetActivity activity = controller.get();
        TextView info = activity.findViewById(R.id.txtNoInternet);
        assertEquals(app.getLocalizedString("no_internet_info"), info.getText().toString());

        ((Button) activity.findViewById(R.id.btnExit)).performClick();
        // The exit click both finishes this screen and sets app.running to false.
        assertTrue(activity.isFinishing());
        assertFalse(app.running);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, since the application may have sent others before
        // it.
        assertEquals("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK", broadcasts.get(broadcasts.size() - 1).getAction());
        // The controller built this activity, so it also destroys it.
        controller.destroy();
    }

    @Test
    public void noDataShowsItsTextAndBackExits() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        ContentServerRule.awaitStartUp(app);
        NoDataActivity activity = Robolectric.buildActivity(NoDataActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.txtNoData);
        assertEquals(app.getLocalizedString("no_data_info"), info.getText().toString());

        // A KeyEvent with action 0 is ACTION_DOWN; it is passed straight to onKeyDown, as the back
        // key would deliver it.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertFalse(app.running);
    }
}

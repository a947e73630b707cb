/*
 * Starts the main screen through the launcher with the consent message showing, accepts it, and
 * checks that SerendipityManager becomes enabled and the message disappears. It then reopens the
 * choices from the settings tab's privacy button, unticks the Covatic entry and saves, which
 * disables Serendipity again. Between steps the main looper is idled so that work posted by each
 * click runs before the next check.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.bauermedia.key103.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.listen.support.SerendipityManager;
import app.listen.ui.StartProgramTest;
import app.solmelix.SettingsFragment;
import testsupport.ContentServerRule;

/** The consent message at the main screen's start, and the choices reopened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; each test then starts its program through StartProgramTest.
        ContentServerRule.start();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms, running the tasks posted or delayed within
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void acceptingTheMessageEnablesSerendipityAndSettingsReopenTheChoices() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "consent-", false);
        // Serendipity stays off until consent is given.
        assertFalse(SerendipityManager.getInstance().enabled);
        StartProgramTest.consentButton(main, "Accept all").performClick();
        idle();
        assertTrue(SerendipityManager.getInstance().enabled);
        // consentButton returns null once the message has closed.
        assertNull(StartProgramTest.consentButton(main, "Accept all"));

        // Tab 4 is the settings tab, and its fragment is found below under the tag "4".
        main.selectTab(4, true);
        idle();
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        View privacy = settings.rootView.findViewById(R.id.btnAccountPrivacyPreferences);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        privacy.performClick();
        idle();
        CheckBox covatic = (CheckBox) StartProgramTest.consentButton(main, "Covatic (audience data)");
        // The box is ticked because "Accept all" was chosen above.
        assertTrue(covatic.isChecked());
        // Withdrawn in the choices: Serendipity stops.
        covatic.performClick();
        StartProgramTest.consentButton(main, "Save & exit").performClick();
        idle();
        assertFalse(SerendipityManager.getInstance().enabled);
    }
}

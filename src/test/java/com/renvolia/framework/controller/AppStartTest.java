/*
 * Checks the application's start-up against the content server: it waits for the init status, then
 * checks the flags, the player engine's tracker, the ListenUrls values and entries read from the
 * global config. The server is started once, before any test in the class runs.
 */
package com.renvolia.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratebex.listen.controller.ListenMainApplication;

import app.listen.support.ListenUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ContentServerRule;

/** The app's start-up: settings, config, shared settings and global config, then the init status. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    @Test
    public void startUpLoadsTheConfigsAndTellsTheListenersItIsInitialised() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        assertEquals(MainApplication.InitStatus.STATUS_INITIALISED, ContentServerRule.awaitStartUp(app));
        assertTrue(app.initialised);
        assertTrue(app.configLoaded);
        assertNotNull(app.playerEngine.tracker);
        assertEquals("LISTEN", ListenUrls.appCode);
        // The API base URL starts with the listen.server system property, so the loaded config
        // points at the server the test run was given.
        assertTrue(ListenUrls.apiBaseUrl.startsWith(System.getProperty("listen.server")));
        // The localised strings come from the global config loaded with the shared settings.
        assertNotEquals("home_header", app.getLocalizedString("home_header"));
        // The global config is looked up by app code, which is "LISTEN" as asserted above.
        assertEquals("HLR", app.globalConfigFeed.getValue(ListenUrls.appCode, "deepLinkDefaultStation"));
    }
}

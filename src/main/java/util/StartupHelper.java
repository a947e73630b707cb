/*
 * init installs a default uncaught-exception handler. On a crash it writes the stack trace and the
 * current time in milliseconds to the application's preferences and saves them. It then passes the
 * crash to whichever handler was installed before.
 */
package util;

import com.renvolia.framework.controller.MainApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Start-up work that runs before the config loads: a crash is kept in the app's preferences
 * ("CrashReportStackTrace", "CrashReportTime"), so the next start can send it.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    public static void init(final MainApplication application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Returning here stops repeated init calls from chaining a second keeper, which would
        // record each crash twice.
        if (previous instanceof CrashKeeper) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashKeeper(application, previous));
    }

    private static final class CrashKeeper implements Thread.UncaughtExceptionHandler {
        private final MainApplication application;
        private final Thread.UncaughtExceptionHandler previous;

        CrashKeeper(MainApplication application, Thread.UncaughtExceptionHandler previous) {
            this.application = application;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            application.preferences.putString("CrashReportStackTrace", trace.toString());
            application.preferences.putString("CrashReportTime", String.valueOf(System.currentTimeMillis()));
            // Saving happens before the crash is handed on, since the earlier handler may end the
            // process.
            application.preferences.save();
            // With no earlier handler, the crash is only recorded.
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}

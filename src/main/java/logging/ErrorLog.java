package logging;

import android.util.Log;

/**
 * Logs caught exceptions after a caller's prefix, and joins a prefix to a text.
 */
public final class ErrorLog {
    private static final String TAG = "ErrorLog";

    private ErrorLog() {
    }

    /** Appends the exception's message to prefix and logs the whole as an error. */
    public static void log(Throwable e, StringBuilder prefix) {
        Log.e(TAG, prefix.append(e.getMessage()).toString(), e);
    }

    public static void logException(Throwable e, StringBuilder prefix) {
        log(e, prefix);
    }

    public static String withPrefix(String prefix, String text) {
        return prefix + text;
    }

    public static String message(String prefix, String text) {
        return withPrefix(prefix, text);
    }
}

package logging;

import android.util.Log;

import com.obleno.common.log.LogType;

import kotlin.jvm.functions.Function0;

/**
 * The app's debug log over android.util.Log: static one-line messages, and an instance form whose
 * message is built by a function (handed to the state sync engine).
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** The ad SDK's log call: a level, a tag and the message. */
    public static void log(LogType type, String tag, String message) {
        int priority = type == LogType.e ? Log.ERROR : type == LogType.i ? Log.INFO : type == LogType.d ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, tag, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Logs the built message; a Throwable given as cause is logged with it. */
    public void log(Object cause, Function0<String> message) {
        if (cause instanceof Throwable) {
            Log.d(TAG, String.valueOf(message.invoke()), (Throwable) cause);
        } else {
            Log.d(TAG, String.valueOf(message.invoke()));
        }
    }

    /** Logs the built message as a warning; a Throwable given as cause is logged with it. */
    public void warn(Object cause, Function0<String> message) {
        if (cause instanceof Throwable) {
            Log.w(TAG, String.valueOf(message.invoke()), (Throwable) cause);
        } else {
            Log.w(TAG, String.valueOf(message.invoke()));
        }
    }
}

package logging;

/**
 * Debug lines built from a StringBuilder prefix and a value, as the decompiled string
 * concatenations call them.
 */
public final class DebugLog {

    private DebugLog() {
    }

    /** Logs the prefix followed by the value at debug level. */
    public static void d(StringBuilder prefix, String value) {
        Logger.debug(prefix.append(value).toString());
    }

    public static void print(StringBuilder prefix, String value) {
        d(prefix, value);
    }

    public static void log(StringBuilder prefix, String value) {
        d(prefix, value);
    }

    public static void write(StringBuilder prefix, String value) {
        d(prefix, value);
    }

    /** The prefix followed by the value and the suffix. */
    public static String finish(StringBuilder prefix, String value, String suffix) {
        return prefix.append(value).append(suffix).toString();
    }
}

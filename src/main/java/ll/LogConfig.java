package ll;

/** The SDK's log level; 0 logs nothing. */
public final class LogConfig {
    public static int level = 0;

    private LogConfig() {
    }
}

package cylalix;

/** The factory of the trackers' ad events; a tracker builds its AdEvents on its session itself. */
public final class ResultChecks {
    public static final ResultChecks INSTANCE = new ResultChecks();

    private ResultChecks() {
    }
}

package eventsfactory;

/** The factory of the trackers' media events; a tracker builds its MediaEvents on its session itself. */
public final class MediaEventsFactory {
    public static final MediaEventsFactory INSTANCE = new MediaEventsFactory();

    private MediaEventsFactory() {
    }
}

package app.listen.ui;

/**
 * Run on the main thread once a new station plays: refreshes the play bar and tints the controls
 * in the station's colour.
 */
public final class StationChangeRunnable implements Runnable {
    public final PlaybackActivity activity;
    /** The station was chosen in settings ("true"), else null. */
    public final String fromSettings;

    public StationChangeRunnable(PlaybackActivity activity, String fromSettings) {
        this.activity = activity;
        this.fromSettings = fromSettings;
    }

    @Override
    public final void run() {
        activity.updateNowPlaying3();
        activity.tintControls();
    }
}

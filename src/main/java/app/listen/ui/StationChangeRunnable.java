package app.listen.ui;

/**
 * Refreshes the now playing views once a station change has started the live stream. Posted to
 * the UI thread.
 */
public final class StationChangeRunnable implements Runnable {
    public final PlaybackActivity activity;
    public final String fromSettings;

    public StationChangeRunnable(PlaybackActivity activity, String fromSettings) {
        this.activity = activity;
        this.fromSettings = fromSettings;
    }

    @Override
    public final void run() {
        activity.updateNowPlaying3();
    }
}

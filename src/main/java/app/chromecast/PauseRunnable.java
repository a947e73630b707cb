package app.chromecast;

/**
 * Pauses the cast media; posted to the main thread by ChromecastPlayer.togglePlayback, since
 * remote media calls must run there.
 */
public final class PauseRunnable implements Runnable {

    public final ChromecastPlayer player;

    public PauseRunnable(final ChromecastPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.remoteClient != null && player.hasSession()) {
            player.remoteClient.pause();
        }
    }
}

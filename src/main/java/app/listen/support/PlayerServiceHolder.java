package app.listen.support;

import com.renvolia.framework.player.AudioEvent;

/**
 * Holds the screen that wants the player's audio events while it is showing (the main activity
 * sets itself here in onCreate and clears itself on destroy).
 */
public class PlayerServiceHolder {

    /** Receives the player's audio events. */
    public interface AudioEventListener {

        void audioEventReceived(AudioEvent event);
    }

    private static PlayerServiceHolder instance;

    public AudioEventListener listener;

    public static synchronized PlayerServiceHolder getInstance() {
        if (instance == null) {
            instance = new PlayerServiceHolder();
        }
        return instance;
    }
}

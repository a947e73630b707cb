package com.renvolia.framework.player;

import android.app.Application;

/**
 * Base of the app's Application: the playback side (player states, live and on-demand playback
 * state shared by the screens and services).
 */
public class StreamingApplication extends Application {

    /** What the player is doing, broadcast to the screens. */
    public enum PlayerState {
        IDLE, STOPPED, PAUSED, BUFFERING, PLAYING, PROGRESS, NEXT, METADATA, ERROR, LOAD_COMPLETED, COMPLETE,
        CHROMECAST_HIJACK
    }
}

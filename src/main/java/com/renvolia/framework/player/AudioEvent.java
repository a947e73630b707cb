package com.renvolia.framework.player;

import android.os.Bundle;

import java.util.EventObject;

/**
 * One change of the player's state, sent to the AudioEventListeners: the state, the kind of audio
 * playing and the state's extra data (progress, metadata, load details), if any.
 */
public class AudioEvent extends EventObject {

    /** The kind of audio an event is about. */
    public enum AudioType {
        LIVE, LIVE_SEEKABLE, ON_DEMAND
    }

    public final StreamingApplication.PlayerState state;
    public final AudioType type;
    public final Bundle data;

    public AudioEvent(Object source, StreamingApplication.PlayerState state, AudioType type, Bundle data) {
        super(source);
        this.state = state;
        this.type = type;
        this.data = data;
    }

    public StreamingApplication.PlayerState getState() {
        return state;
    }
}

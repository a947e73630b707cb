package com.renvolia.framework.player;

/**
 * Receives the player's AudioEvents (state changes, progress and metadata).
 */
public interface AudioEventListener {
    void audioEventReceived(AudioEvent audioEvent);
}

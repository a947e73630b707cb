package com.renvolia.framework.player;

/**
 * Client of a playback binder: told of each player state, errors and the playlist in play.
 */
public interface PlayerStateListener {
    void setState(StreamingApplication.PlayerState state);

    void setError(String error);

    void setPlaylistId(int playListId);
}

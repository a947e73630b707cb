/*
 * Static helper with a private constructor, so it is never instantiated; when either the audio
 * manager or the client is null, the call does nothing.
 */
package audio;

import android.media.AudioManager;

import com.renvolia.framework.player.RemoteControlClientCompat;

/**
 * Registers a RemoteControlClientCompat's platform client with the audio manager.
 */
public final class RemoteControlHelper {
    private RemoteControlHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        // The platform client inside the wrapper is what gets registered, not the compat wrapper
        // itself.
        if (audioManager != null && client != null) audioManager.registerRemoteControlClient(client.actualRemoteControlClient);
    }
}

package audio;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver of the headset and lock-screen media buttons.
 */
public final class MediaButtonHelper {
    private MediaButtonHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void registerMediaButtonEventReceiver(AudioManager audioManager, ComponentName receiver) {
        if (audioManager != null && receiver != null) audioManager.registerMediaButtonEventReceiver(receiver);
    }
}

/*
 * Holds one lazily created observer that stores the music stream's volume as a fraction of its
 * maximum, from 0 to 1, and refreshes it on creation, on start and on every system settings
 * change.
 */
package omidstate;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * The device's media volume (0 to 1) as the OM SDK stand-in's media events send it, observed while
 * a session is active (see omidsession.OmidSession).
 */
public final class OmidDeviceVolume {
    private static OmidDeviceVolume instance;

    public final VolumeObserver volumeObserver;

    private OmidDeviceVolume(Context context) {
        volumeObserver = new VolumeObserver(context);
    }

    public static synchronized OmidDeviceVolume getInstance() {
        if (instance == null) {
            instance = new OmidDeviceVolume(OmidRuntimeState.instance.context);
        }
        return instance;
    }

    public float getDeviceVolume() {
        return volumeObserver.volume;
    }

    public void startObserving() {
        volumeObserver.update();
        volumeObserver.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    public static final class VolumeObserver extends ContentObserver {
        public final Context context;
        float volume;

        VolumeObserver(Context context) {
            super(new Handler(Looper.getMainLooper()));
            this.context = context;
            update();
        }

        void update() {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = max <= 0 ? 0f : Math.min(1f, audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max);
        }

        @Override
        public void onChange(boolean selfChange) {
            update();
        }
    }
}

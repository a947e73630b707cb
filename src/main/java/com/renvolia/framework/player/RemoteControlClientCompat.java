package com.renvolia.framework.player;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * The lock-screen media controls of releases before media sessions: wraps the platform
 * RemoteControlClient built on the media button intent.
 */
@SuppressWarnings("deprecation")
public class RemoteControlClientCompat {
    public final RemoteControlClient actualRemoteControlClient;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        actualRemoteControlClient = new RemoteControlClient(mediaButtonIntent);
    }

    public void setTransportControlFlags(int flags) {
        actualRemoteControlClient.setTransportControlFlags(flags);
    }

    public void setPlaybackState(int state) {
        actualRemoteControlClient.setPlaybackState(state);
    }

    /** Starts a metadata edit; apply() hands the values to the controls. */
    public MetadataEditorCompat editMetadata() {
        return new MetadataEditorCompat(actualRemoteControlClient.editMetadata(true));
    }

    /** Collects the title, artist and artwork shown by the controls. */
    public static class MetadataEditorCompat {
        public final RemoteControlClient.MetadataEditor editor;

        public MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
            this.editor = editor;
        }

        public MetadataEditorCompat putString(int key, String value) {
            editor.putString(key, value);
            return this;
        }

        public MetadataEditorCompat putArtwork(Bitmap artwork) {
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artwork);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}

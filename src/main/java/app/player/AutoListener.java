package app.player;

import android.graphics.Bitmap;

/**
 * Follows on-demand playback for an outside controller (Android Auto): progress and buffer
 * percentages each tick, and the item's details when they change.
 */
public interface AutoListener {
    void setProgressPercent(int percent);

    void setBufferPercent(int percent);

    void onUpdate(String title, Bitmap artwork, String subtitle, String description, boolean playing, boolean paused);
}

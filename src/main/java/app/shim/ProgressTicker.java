/*
 * Runs one progress tick for an on-demand player binder. It copies duration and position from the
 * player into the binder's fields, derives a progress percent, and sends it with the buffered
 * percentage through broadcastState and the optional listener. It then reschedules the binder's
 * progressTask on mainHandler one second later. When a database is set, it also stores the current
 * item's position.
 */
package app.shim;

import android.os.Bundle;

import app.player.AutoListener;
import app.player.OnDemandDatabase;

import com.renvolia.framework.player.OnDemandExoBinder;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * One progress tick of the on-demand binder: reports position and buffer, saves the position and
 * posts the next tick. The target must be an OnDemandExoBinder.
 */
public final class ProgressTicker implements Runnable {
    /**
     * Never consulted: every tag takes the same default branch.
     */
    public final int tag;
    public final Object target;

    public ProgressTicker(Object obj, int tag) {
        this.tag = tag;
        this.target = obj;
    }

    @Override
    public final void run() {
        StreamingApplication.PlayerState playerState;
        AutoListener autoListener;
        switch(this.tag) {
            default:
                OnDemandExoBinder onDemandExoBinder = (OnDemandExoBinder) this.target;
                SimpleExoPlayer player = onDemandExoBinder.player;
                // With no player, nothing is reported and no next tick is posted, so ticking stops
                // until progressTask is posted again elsewhere.
                if (player != null) {
                    onDemandExoBinder.duration = (int) player.getDuration();
                    onDemandExoBinder.position = (int) onDemandExoBinder.player.getCurrentPosition();
                    // Float division keeps the fraction before scaling: 30000 ms of 120000 ms
                    // gives 0.25 × 100 = 25. With a zero duration, the int cast turns NaN into 0
                    // and infinity into Integer.MAX_VALUE.
                    int progressPercent = (int) ((((float) onDemandExoBinder.position) / ((float) onDemandExoBinder.duration)) * 100.0f);
                    int bufferedPercent = onDemandExoBinder.player.getBufferedPercentage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("bufferedPercent", bufferedPercent);
                    bundle.putInt("progressPercent", progressPercent);
                    bundle.putInt("progressMs", (int) onDemandExoBinder.position);
                    bundle.putLong("durationMs", onDemandExoBinder.duration);
                    playerState = StreamingApplication.PlayerState.PROGRESS;
                    onDemandExoBinder.broadcastState(playerState, bundle);
                    autoListener = onDemandExoBinder.listener;
                    if (autoListener != null) {
                        autoListener.setProgressPercent(progressPercent);
                        onDemandExoBinder.listener.setBufferPercent(bufferedPercent);
                    }
                    // Removing before posting keeps at most one pending progressTask, so repeated
                    // runs do not stack extra one-second callbacks.
                    onDemandExoBinder.mainHandler.removeCallbacks(onDemandExoBinder.progressTask);
                    onDemandExoBinder.mainHandler.postDelayed(onDemandExoBinder.progressTask, 1000L);
                    OnDemandDatabase onDemandDatabase = onDemandExoBinder.onDemandDatabase;
                    // Saving is skipped when currentIndex is at or past the end of items.
                    if (onDemandDatabase != null && onDemandExoBinder.currentIndex < onDemandExoBinder.items.size()) {
                        OnDemandItem onDemandItem = onDemandExoBinder.items.get(onDemandExoBinder.currentIndex);
                        OnDemandDatabase onDemandDatabase2 = onDemandExoBinder.onDemandDatabase;
                        int positionMs = (int) onDemandExoBinder.position;
                        int durationMs = (int) onDemandExoBinder.duration;
                        String str = onDemandItem.id;
                        // The position is keyed by the item's id, or by its hqUrl when the id is
                        // null.
                        if (str == null) {
                            str = onDemandItem.hqUrl;
                        }
                        onDemandDatabase2.savePosition(positionMs, durationMs, str);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

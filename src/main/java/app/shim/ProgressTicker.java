package app.shim;

import android.os.Bundle;

import app.player.AutoListener;
import app.player.OnDemandDatabase;

import com.renvolia.framework.player.OnDemandExoBinder;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import mediaplayer.StreamPlayer;

/**
 * tag 0 expects the target cast in case 0. Any other tag expects an OnDemandExoBinder and runs one
 * progress tick.
 */
public final class ProgressTicker implements Runnable {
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
            case 0:
                ((androidx.room.h_2) this.target).getClass();
                throw null;
            default:
                OnDemandExoBinder onDemandExoBinder = (OnDemandExoBinder) this.target;
                StreamPlayer player = onDemandExoBinder.player;
                // With no player nothing is reposted, so ticking stops until progressTask is
                // posted again.
                if (player != null) {
                    // Duration and position are truncated to int milliseconds.
                    onDemandExoBinder.duration = (int) player.getDuration();
                    onDemandExoBinder.position = (int) onDemandExoBinder.player.getCurrentPosition();
                    // Float division avoids a divide-by-zero exception. With zero duration the
                    // result is 0 when position is 0, and Integer.MAX_VALUE otherwise. For
                    // example, 30000 of 120000 ms gives 25.
                    int progressPercent = (int) ((((float) onDemandExoBinder.position) / ((float) onDemandExoBinder.duration)) * 100.0f);
                    int bufferedPercent = onDemandExoBinder.player.getBufferedPercentage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("bufferedPercent", bufferedPercent);
                    bundle.putInt("progressPercent", progressPercent);
                    bundle.putInt("progressMs", (int) onDemandExoBinder.position);
                    bundle.putInt("durationMs", (int) onDemandExoBinder.duration);
                    playerState = StreamingApplication.PlayerState.PROGRESS;
                    onDemandExoBinder.notifyPlayerState(playerState, bundle);
                    autoListener = onDemandExoBinder.autoListener;
                    if (autoListener != null) {
                        autoListener.onProgress(progressPercent);
                        onDemandExoBinder.autoListener.onBuffered(bufferedPercent);
                    }
                    // Removing first leaves at most one pending tick, so repeated runs never
                    // stack. The next tick fires after 1000 ms.
                    onDemandExoBinder.handler.removeCallbacks(onDemandExoBinder.progressTask);
                    onDemandExoBinder.handler.postDelayed(onDemandExoBinder.progressTask, 1000L);
                    OnDemandDatabase onDemandDatabase = onDemandExoBinder.onDemandDatabase;
                    // The position is saved only when a database exists and itemIndex lies inside
                    // items.
                    if (onDemandDatabase != null && onDemandExoBinder.itemIndex < onDemandExoBinder.items.size()) {
                        OnDemandItem onDemandItem = onDemandExoBinder.items.get(onDemandExoBinder.itemIndex);
                        OnDemandDatabase onDemandDatabase2 = onDemandExoBinder.onDemandDatabase;
                        int positionMs = (int) onDemandExoBinder.position;
                        int durationMs = (int) onDemandExoBinder.duration;
                        // Items without an id are stored under hqUrl instead.
                        String str = onDemandItem.id;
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
